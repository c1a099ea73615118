/*
 * Checks that an LS 1 the BCU answers with an error is sent six times in all and then given up, so
 * the command queued after it still goes out.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.steam.command.SteamController;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ErrorReplyTest
{
    @Test
    public void anErrorReplyIsResentAndTheCommandDroppedAfterTheSixth()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.bcu.refused.add("LS 1");
        SteamController.instance.onLightOn();
        // the colour that follows LS 1 goes out once LS 1 is given up
        assertTrue(phone.runUntil(() -> !phone.bcu.receivedStartingWith("LL").isEmpty(), 15000));
        assertEquals(6, phone.bcu.receivedStartingWith("LS 1").size());
        assertFalse(phone.bcu.light);
    }
}
