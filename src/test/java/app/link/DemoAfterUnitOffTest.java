package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.syrivan.spashowers.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.theme.ThemeColors;
import phone.Phone;

/** Demo mode started after the unit went off and the app closed, in the same app process. */
@RunWith(RobolectricTestRunner.class)
public class DemoAfterUnitOffTest
{
    @Test
    public void aCallAnsweredAfterResumingTwiceClosesTheAppOnce()
    {
        // the unit goes off; the app says so and closes
        final Phone phone = AppRun.home();
        phone.bcu.stop();
        assertTrue(phone.runUntil(() -> phone.dialog() != null && phone.view("btn_exit_ok") != null, 10000));
        phone.tap("btn_exit_ok");
        assertTrue(phone.runUntil(() -> phone.activity() == null, 10000));

        phone.launch(StartActivity.class);
        assertTrue(phone.runUntil(() -> phone.view("start_demo").getVisibility() == View.VISIBLE, 10000));
        phone.tap("start_demo");
        assertTrue(phone.runUntil(() -> phone.dialog() != null, 5000));
        phone.tap("btn_start_ok");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 5000));
        // something covers the app for a moment, twice
        phone.activities.get(phone.activities.size() - 1).pause().resume().pause().resume();

        // the user answers a call: the app closes, and asks its service to stop, once
        shadowOf((TelephonyManager) phone.app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        int stops = 0;
        for (Intent started; (started = shadowOf(phone.app).getNextStartedService()) != null; )
        {
            stops += ThemeColors.stopForegroundAction.equals(started.getAction()) ? 1 : 0;
        }
        assertEquals(1, stops);
    }
}
