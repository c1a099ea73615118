/*
 * With background mode on and its music-app hint already seen, a tap on the music button while the
 * BCU offers no audio ends in a hint dialog with a single OK button, which closes it.
 */
package app.steam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.syrivan.spashowers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppRun;
import app.fragments.HomeFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class FirstButtonRefusalTest
{
    @Test
    public void whenTheBcuRefusesItsAudioTheHintDialogSaysSo()
    {
        // Both flags are committed before start, so neither the background-mode dialog nor the
        // music-app hint comes first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("background_mode_enabled", true).putBoolean("user_seen_background_mode_musich_app_hint", true).commit();
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.bcu.audioAvailable = false;
        phone.tap(((HomeFragment) phone.fragment()).musicButton.getClickableImageView());
        assertTrue(phone.runUntil(() -> phone.dialog() != null, 8000));
        // Exactly six AS 1 commands must reach the BCU before the dialog shows.
        assertEquals(6, phone.bcu.receivedStartingWith("AS 1").size());
        // the hint dialog, its OK alone (the background-mode dialog has a second button)
        assertNull(phone.dialog().findViewById(R.id.notification_dialog_two));
        // OK is button one; with no second button, this is the hint and not the background-mode
        // dialog.
        phone.tap("notification_dialog_one");
        assertNull(phone.dialog());
    }
}
