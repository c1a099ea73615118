/*
 * Stores repeat for hotel mode, starts two 1 s tracks and taps music. It checks the first track
 * starts at least three times, the position stays at the first track and audio is never switched
 * off.
 */
package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import app.settings.SettingsStore;
import com.syrivan.spashowers.music.MusicPlayerService;
import phone.Phone;

import java.io.File;
import java.util.Collections;

/** With repeat stored for hotel mode, a finished track plays again. */
@RunWith(RobolectricTestRunner.class)
public class MusicRepeatTest
{
    @Test
    public void repeatReplaysTheSameTrack() throws Exception
    {
        // Written before start so the app finds repeat on launch; the Robolectric application is
        // used because no Phone exists yet.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("hotelmode_is_repeat", true).commit();
        final Phone phone = HotelPhone.start(1000, 1000);
        final int from = phone.bcu.received.size();
        HotelPhone.tapMusic(phone);
        // With 1 s tracks, three AS 1 commands mean at least two replays.
        assertTrue(phone.runUntil(() -> Collections.frequency(HotelPhone.musicCommands(phone, from), "AS 1") >= 3, 10000));
        // Position 0 shows that repeat never advanced to Track B.
        assertEquals(0, SettingsStore.instance.getCurrentTrackPosition());
        assertEquals(DataSource.toDataSource(new File(Phone.musicFolder(), "Track A.wav").getAbsolutePath()), shadowOf(MusicPlayerService.player).getDataSource());
        assertFalse(HotelPhone.musicCommands(phone, from).contains("AS 0"));
    }
}
