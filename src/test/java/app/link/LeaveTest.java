/*
 * Checks that back and the stop button both ask before leaving. No closes the dialog and sends
 * nothing to the BCU. Yes sends DC and closes the app.
 */
package app.link;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest
{
    @Test
    public void backAndCloseAskToConfirmAndYesReleasesTheLinkAndCloses()
    {
        final Phone phone = AppRun.home();
        phone.activity().onBackPressed();
        phone.step();
        assertTrue(phone.view("btn_popup_no_options").isShown());
        phone.tap("btn_popup_no_options");
        assertNull(phone.dialog());
        // Answering no must not send DC.
        assertFalse(phone.bcu.received.contains("DC"));

        phone.tap("btn_stop");
        phone.tap("btn_popup_yes_options");
        assertTrue(phone.runUntil(() -> phone.activity() == null, 15000));
        // the closing command reached the BCU
        assertTrue(phone.bcu.received.contains("DC"));
    }
}
