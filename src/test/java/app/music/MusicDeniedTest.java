/*
 * Refuses storage access on a hotel-mode phone with one track and launches the app. It checks that
 * the track list stays empty, the music button is selected, and a tap on it sends no music command
 * and shows no toast.
 */
package app.music;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.fragments.HomeFragment;
import app.settings.SettingsStore;
import com.syrivan.spashowers.StartActivity;
import phone.Phone;

/** Without storage access no music is loaded, and the music button stays blocked. */
@RunWith(RobolectricTestRunner.class)
public class MusicDeniedTest
{
    @Test
    public void deniedStorageLeavesTheMusicButtonBlocked() throws Exception
    {
        final Phone phone = new Phone(Phone.BCU_NAME);
        phone.putMusic("Sunrise", 1000);
        phone.allowPermissions = false;
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("pref_hotel_mode", true).commit();
        phone.launch(StartActivity.class);
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 20000));
        assertTrue(SettingsStore.instance.getTrackPaths().isEmpty());
        final HomeFragment home = (HomeFragment) phone.fragment();
        // Selected is the button's blocked state here.
        assertTrue(home.musicButton.isSelected());
        // Taken before the features dialog is closed, so any command caused by closing it or by
        // the tap is caught.
        final int from = phone.bcu.received.size();
        phone.tapText("Close");
        HotelPhone.tapMusic(phone);
        phone.run(500);
        assertTrue(HotelPhone.musicCommands(phone, from).isEmpty());
        // No toast at all, unlike the empty-list case, which shows "No music tracks selected.".
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
