package app.light;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

import app.AppRun;
import app.fragments.HomeFragment;
import bcu.BcuStandIn;
import phone.Phone;

/** A profile whose scenario is on rotates the colour from home. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScenarioLightTest
{
    @Test
    public void secondButtonStartsAndStopsTheProfileScenario()
    {
        AppRun.profiles().insert(AppRun.profile("Bea", 255, 127, 0, true, 50));
        AppRun.preferences().edit().putBoolean("pref_profile_mode", true).putString("pref_profile", "Bea").commit();
        final Phone phone = AppRun.home();
        final BcuStandIn bcu = phone.bcu;
        final HomeFragment home = (HomeFragment) phone.fragment();

        // Only commands received after this mark are passed to LightScenarioTest.lights, so
        // colours sent before the tap do not count.
        final int start = bcu.received.size();
        phone.tap(home.lightButton.getClickableImageView());
        // At least three distinct values mean the colour changed at least twice.
        assertTrue(phone.runUntil(() -> bcu.light && new HashSet<String>(LightScenarioTest.lights(bcu, start)).size() >= 3, 6000));

        phone.tap(home.lightButton.getClickableImageView());
        assertTrue(phone.runUntil(() -> !bcu.light, 5000));
        // Waiting 300 ms lets commands already under way at the stop arrive before the mark is
        // taken; the following 2 s must then bring none.
        phone.run(300);
        final int stop = bcu.received.size();
        phone.run(2000);
        assertTrue(LightScenarioTest.lights(bcu, stop).isEmpty());
    }
}
