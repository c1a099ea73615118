package app.light;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import bcu.BcuStandIn;
import phone.Phone;

/** In profile mode, home's second button switches the light with the profile's colour. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLightTest
{
    @Test
    public void secondButtonSwitchesTheLightWithTheProfileColour()
    {
        // Green 0 255 0 at brightness 60 scales to 255 × 60 / 255 = 60, which gives the LL 0 60 0
        // waited for below.
        AppRun.profiles().insert(AppRun.profile("Anna", 0, 255, 0, false, 60));
        // commit writes both preferences synchronously before AppRun.home() starts the app, so the
        // start already sees profile mode and the chosen profile.
        AppRun.preferences().edit().putBoolean("pref_profile_mode", true).putString("pref_profile", "Anna").commit();
        final Phone phone = AppRun.home();
        final BcuStandIn bcu = phone.bcu;
        final HomeFragment home = (HomeFragment) phone.fragment();

        phone.tap(home.lightButton.getClickableImageView());
        // green at the profile's brightness 60 of 255
        assertTrue(phone.runUntil(() -> bcu.light && bcu.received.contains("LL 0 60 0"), 5000));
        // indexOf compares first occurrences, so the switch-on must go out before the colour first
        // does.
        assertTrue(bcu.received.indexOf("LS 1") < bcu.received.indexOf("LL 0 60 0"));

        phone.tap(home.lightButton.getClickableImageView());
        assertTrue(phone.runUntil(() -> !bcu.light, 5000));
    }
}
