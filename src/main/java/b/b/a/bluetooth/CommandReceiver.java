package b.b.a.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.steam.command.CommandCodes;

/**
 * -----------------------------------------
 * when receiving a broadcast, the write request is added to a out queue
 * <p/>
 * REMOVE the last queued message if:
 * ->it is the same command as the new one (except the query commands)
 * ->or both start with the mergeable prefix (only the last one is kept)
 * --
 */
public class CommandReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectedThread.commandsEnabled)
            return;

        String command = intent.getStringExtra("SEND_REQUEST_EXTRA");

        synchronized (ConnectedThread.outboxLock) {
            // Only merges when at least two messages are queued, so the head, which may already be
            // in flight, is never dropped.
            if (ConnectedThread.outbox.size() > 1) {

                int idx = ConnectedThread.outbox.size() - 1;

                String message = ConnectedThread.outbox.get(idx);
                // The != comparisons check reference identity, so a query string equal in text but
                // not the same constant still counts as a duplicate.
                boolean duplicate = message.equalsIgnoreCase(command)
                        && command != CommandCodes.STATUS_QUERY
                        && command != CommandCodes.QUERY_STATUS;
                boolean lightLevel = command.startsWith(CommandCodes.LIGHT_LEVEL)
                        && message.startsWith(CommandCodes.LIGHT_LEVEL);

                if (duplicate || lightLevel) {
                    message = "- OUT 1 --- DROPPED COMMAND = " + message;
                    ConnectedThread.outbox.remove(idx);
                }

            }

            ConnectedThread.outbox.add(command);
        }

        ConnectedThread.wakeWriter();

    }

    public CommandReceiver(ConnectedThread owner) {
    }

}
