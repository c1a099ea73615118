/*
 * Checks that a BCU reporting product 599 makes the app record a BCU3, set the temperature setting
 * to 1 and lower a stored profile's speed from 17 to 11.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.model.DisplayConfig;
import app.settings.ProfileRepository;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class Bcu3Test
{
    @Test
    public void aBcu3SwitchesTheUnitAndCapsProfileTemperatures()
    {
        // The profile is stored before the app starts, so the startup finds a value above the one
        // it lowers it to.
        final ProfileRepository profiles = new ProfileRepository(org.robolectric.RuntimeEnvironment.getApplication());
        profiles.open();
        final DisplayConfig hot = new DisplayConfig("hot");
        hot.speed = 17;
        profiles.insert(hot);

        AppRun.startUntil(HomeFragment.class, bcu -> bcu.product = 599);
        assertTrue(SettingsStore.instance.hasUserBcu3());
        assertEquals(1, SettingsStore.instance.getTemperature());
        assertEquals(11, profiles.findProfile("hot").speed);
    }
}
