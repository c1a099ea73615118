/*
 * Starts hotel mode with two 60 s tracks, taps music once to play and once to pause. It checks the
 * playing icon, the player's state, its source and left volume, and the AS and AV commands the
 * unit got from the first tap on.
 */
package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import app.fragments.HomeFragment;
import com.syrivan.spashowers.music.MusicPlayerService;
import phone.Phone;

import java.io.File;
import java.util.Arrays;

/** In hotel mode the first home button plays the current track at the hotel volume and pauses it. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayPauseTest
{
    @Test
    public void firstButtonPlaysAndPauses() throws Exception
    {
        final Phone phone = HotelPhone.start(60000, 60000);
        final View playing = ((HomeFragment) phone.fragment()).musicButton.primaryImageView;
        final int from = phone.bcu.received.size();

        HotelPhone.tapMusic(phone);
        // Both must hold at once: the icon alone would not prove the unit was told to switch its
        // audio on.
        assertTrue(phone.runUntil(() -> playing.getVisibility() == View.VISIBLE && HotelPhone.musicCommands(phone, from).size() == 2, 5000));
        assertTrue(MusicPlayerService.player.isPlaying());
        // The first track, Track A, is loaded, not Track B.
        assertEquals(DataSource.toDataSource(new File(Phone.musicFolder(), "Track A.wav").getAbsolutePath()), shadowOf(MusicPlayerService.player).getDataSource());
        assertEquals(Arrays.asList("AS 1", "AV 70"), HotelPhone.musicCommands(phone, from));
        // at the hotel volume, 65 % unless one is stored
        assertEquals(0.65f, shadowOf(MusicPlayerService.player).getLeftVolume(), 0.001f);

        HotelPhone.tapMusic(phone);
        assertTrue(phone.runUntil(() -> playing.getVisibility() != View.VISIBLE, 5000));
        assertFalse(MusicPlayerService.player.isPlaying());
        // The list is cumulative from the same index, so pausing shows up as AS 0 after the start
        // pair.
        assertEquals(Arrays.asList("AS 1", "AV 70", "AS 0"), HotelPhone.musicCommands(phone, from));
    }
}
