/*
 * Checks that when the BCU ends the link without an error, the app shows the exit dialog used for
 * a lost link.
 */
package app.link;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class LinkEndedByBcuTest
{
    @Test
    public void theBcuEndingTheLinkCleanlyShowsTheExitDialog() throws Exception
    {
        final Phone phone = AppRun.home();
        phone.bcu.hangUp();
        assertTrue(phone.runUntil(() -> phone.dialog() != null && phone.view("btn_exit_ok") != null, 10000));
    }
}
