/*
 * Forwards every broadcast it receives to the activity given at construction, which then shows the
 * connection-lost notification; the intent and context are never read, so any action it is
 * registered for triggers it.
 */
package shower.control.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivan.spashowers.MainFragmentActivity;

/**
 * Turns the CONNECTION_LOST broadcast into the connection-lost notification.
 */
public class ConnectionLostReceiver extends BroadcastReceiver
{
    public final MainFragmentActivity activity;

    public ConnectionLostReceiver(final MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        activity.showConnectionLostNotification();
    }
}
