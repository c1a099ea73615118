package app.link;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.settings.SettingsStore;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ConnectionLostBackgroundTest
{
    @Test
    public void inBackgroundModeAReadErrorPostsTheConnectionLostNotificationAndCloses()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        SettingsStore.instance.setBackgroundMode(true);
        phone.bcu.stop();
        final NotificationManager notifications = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's NotificationManager shadow keeps posted notifications by id, so non-null
        // means id 2 was posted.
        assertTrue(phone.runUntil(() -> shadowOf(notifications).getNotification(2) != null, 10000));
        // No tap is made, so the app must close without any user action.
        assertTrue(phone.runUntil(() -> phone.activity() == null, 10000));
    }
}
