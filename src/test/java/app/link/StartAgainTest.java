/*
 * Checks that after the app is closed with Stop and Yes and then launched again, the closed
 * activity can be garbage-collected. A WeakReference lets the test see whether anything still
 * holds it.
 */
package app.link;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivan.spashowers.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppRun;
import app.fragments.HomeFragment;
import phone.Phone;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class StartAgainTest
{
    @Test
    public void aClosedAppStartedAgainLetsItsFormerScreenGo() throws Exception
    {
        final Phone phone = AppRun.home();
        // Weak, so the test's own reference does not keep the activity reachable.
        final WeakReference<Activity> closed = new WeakReference<Activity>(phone.activity());
        phone.tap("btn_stop");
        phone.tap("btn_popup_yes_options");
        assertTrue(phone.runUntil(() -> phone.activity() == null, 15000));

        phone.launch(StartActivity.class);
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 20000));
        // Robolectric keeps every dialog shown, and with it its activity; a phone does not
        ShadowDialog.reset();
        // System.gc is only a request, so it is tried up to five times 100 ms apart, stopping once
        // the reference clears.
        for (int i = 0; i < 5 && closed.get() != null; i++)
        {
            System.gc();
            Thread.sleep(100);
        }
        // A reference still set here means something in the app still holds the former activity.
        assertNull(closed.get());
    }
}
