/*
 * Starts hotel mode with no tracks, taps music and checks the toast text and that no AS or AV
 * command went to the unit.
 */
package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** With no music on the phone, the first button tells the user so. */
@RunWith(RobolectricTestRunner.class)
public class MusicNoTracksTest
{
    @Test
    public void noMusicIsToldAndNothingPlays() throws Exception
    {
        final Phone phone = HotelPhone.start();
        final int from = phone.bcu.received.size();
        HotelPhone.tapMusic(phone);
        // Half a second of simulated time lets the tap's work and the toast run.
        phone.run(500);
        assertEquals("No music tracks selected.", ShadowToast.getTextOfLatestToast());
        assertTrue(HotelPhone.musicCommands(phone, from).isEmpty());
    }
}
