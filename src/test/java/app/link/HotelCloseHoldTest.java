package app.link;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.OptionsFragment;
import app.settings.SettingsStore;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class HotelCloseHoldTest
{
    @Test
    public void inHotelModeHoldingCloseForTenSecondsLeavesHotelModeAndOpensTheSettings()
    {
        // the app was left in hotel mode
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_hotel_mode", true).commit();
        final Phone phone = AppRun.home();
        phone.press("btn_stop", 10500);
        assertTrue(phone.describe(), phone.runUntil(() -> phone.fragment() instanceof OptionsFragment, 5000));
        assertFalse(SettingsStore.instance.isHotelModeActive());
        assertTrue(phone.dialog() == null);
    }
}
