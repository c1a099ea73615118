/*
 * Flips the three switches on the settings list and reads the stored preferences directly. Icon
 * labels and background mode are written at once, while hotel mode is only written once btn_menu
 * leaves the screen. After that, home's light button has no caption.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import phone.Phone;

/** The settings list and its three switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest
{
    @Test
    public void switchesAreStoredAndHotelModeAppliesOnLeaving()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.tapText("Settings"); // in the features dialog a new user meets
        phone.tapText("Show icon labels");
        phone.tapText("Hotel mode");
        // Background mode sits further down the list, so the list is scrolled to its end before
        // the tap.
        phone.scrollToEnd("options_list_view");
        phone.tapText("Background mode");
        final SharedPreferences stored = SettingsStore.instance.storage.preferences;
        // The first three reads pass a default opposite to the expected value, so a key that was
        // never written fails its check.
        assertFalse(stored.getBoolean("pref_icon_text", true));
        assertTrue(stored.getBoolean("background_mode_enabled", false));
        assertTrue(stored.getBoolean("user_seen_background_mode_hint", false));
        assertFalse("applied only when the screen is left", stored.getBoolean("pref_hotel_mode", false));

        phone.tap("btn_menu");
        // Home shows only after the screen is left, and that is the point at which hotel mode is
        // stored.
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 5000));
        assertTrue(stored.getBoolean("pref_hotel_mode", false));
        // the big buttons lost their captions
        assertEquals(View.GONE, ((HomeFragment) phone.fragment()).lightButton.iconTextView.getVisibility());
        assertEquals(null, phone.viewWithText("Light"));
    }
}
