package app.link;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ConnectionLostTest
{
    @Test
    public void aReadErrorShowsTheExitDialogWhoseOkClosesTheApp()
    {
        final Phone phone = AppRun.home();
        phone.bcu.stop();
        // The button is waited for as well as the dialog, since the tap needs the dialog's layout
        // to be shown.
        assertTrue(phone.runUntil(() -> phone.dialog() != null && phone.view("btn_exit_ok") != null, 10000));
        phone.tap("btn_exit_ok");
        assertTrue(phone.runUntil(() -> phone.activity() == null, 10000));
    }
}
