package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.syrivan.spashowers.music.MusicPlayerService;
import phone.Phone;

import java.util.Arrays;

/** Each finished track starts the next one, and the end of the list stops playback. */
@RunWith(RobolectricTestRunner.class)
public class MusicNextAndEndTest
{
    @Test
    public void playsFromTheFirstTrackToTheEndThenStops() throws Exception
    {
        final Phone phone = HotelPhone.start(1000, 1000, 1000);
        final int from = phone.bcu.received.size();
        HotelPhone.tapMusic(phone);
        assertTrue(phone.runUntil(() -> HotelPhone.musicCommands(phone, from).contains("AS 0"), 15000));
        // one start per track, then the unit's audio goes off
        assertEquals(Arrays.asList("AS 1", "AV 70", "AS 1", "AV 70", "AS 1", "AV 70", "AS 0"), HotelPhone.musicCommands(phone, from));
        assertFalse(MusicPlayerService.player.isPlaying());
    }
}
