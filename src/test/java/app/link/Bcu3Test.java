package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrivan.spashowers.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HomeFragment;
import app.model.DisplayConfig;
import app.settings.ProfileRepository;
import app.settings.SettingsStore;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class Bcu3Test
{
    @Test
    public void aBcu3SwitchesTheUnitAndCapsProfileTemperatures()
    {
        final ProfileRepository profiles = new ProfileRepository(org.robolectric.RuntimeEnvironment.getApplication());
        profiles.open();
        final DisplayConfig hot = new DisplayConfig("hot");
        hot.speed = 17;
        profiles.insert(hot);

        final Phone phone = new Phone(Phone.BCU_NAME);
        phone.bcu.product = 599;
        phone.launch(StartActivity.class);
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 20000));
        assertTrue(SettingsStore.instance.hasUserBcu3());
        assertEquals(1, SettingsStore.instance.getTemperature());
        assertEquals(11, profiles.findProfile("hot").speed);
    }
}
