/*
 * Starts a hotel-mode phone with one 60 s track, deletes that track's file and makes the player
 * shadow throw on opening it. It then taps music and checks that nothing plays, no AS or AV
 * command reaches the unit and home stays shown.
 */
package app.music;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.fragments.HomeFragment;
import com.syrivan.spashowers.music.MusicPlayerService;
import phone.Phone;

import java.io.File;
import java.io.IOException;

/** Hotel-mode music with the current track's file gone since the start. */
@RunWith(RobolectricTestRunner.class)
public class MissingTrackTest
{
    @Test
    public void aTrackFileRemovedAfterTheStartIsNotPlayed() throws Exception
    {
        final Phone phone = HotelPhone.start(60000);
        final File track = new File(Phone.musicFolder(), "Track A.wav");
        track.delete();
        // the phone's player cannot open the file any more
        ShadowMediaPlayer.addException(DataSource.toDataSource(track.getAbsolutePath()), new IOException("missing"));
        // Index into the unit's received list; only commands after it are checked, so startup
        // traffic is ignored.
        final int from = phone.bcu.received.size();

        HotelPhone.tapMusic(phone);
        phone.run(1000);
        assertFalse(MusicPlayerService.player.isPlaying());
        assertTrue(HotelPhone.musicCommands(phone, from).isEmpty());
        // The failed open must not leave the home screen.
        assertTrue(phone.fragment() instanceof HomeFragment);
    }
}
