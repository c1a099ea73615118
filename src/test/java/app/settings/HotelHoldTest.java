package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.OptionsFragment;
import phone.Phone;

/**
 * In hotel mode only a 10 s hold on the close button leaves hotel mode, into the
 * settings (a short press asks to close the app); the playlist icon opens them again.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelHoldTest
{
    @Test
    public void onlyTheLongHoldLeavesHotelModeIntoTheSettings()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.tapText("Close");
        phone.tap("btn_settings"); // the playlist icon
        phone.tapText("Hotel mode");
        phone.tap("btn_menu");
        assertTrue(phone.runUntil(() -> SettingsStore.instance.isHotelModeActive() && phone.fragment() instanceof HomeFragment, 5000));
        phone.tapText("Close");

        phone.hold("btn_stop", 500);
        assertNotNull("asks to close", phone.viewWithText("Close the app?"));
        phone.tap("btn_popup_no_options");
        assertTrue(SettingsStore.instance.isHotelModeActive());

        phone.hold("btn_stop", 10500);
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof OptionsFragment, 3000));
        assertFalse(SettingsStore.instance.isHotelModeActive());
    }
}
