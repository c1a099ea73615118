/*
 * Runs on its own thread, started by ConnectedThread.run, and writes the startup sequence straight
 * to the BCU with 250 ms pauses between writes.
 */
package b.b.a.bluetooth;

import app.steam.command.CommandCodes;

// Sends the startup sequence to the BCU
public class StartupRunnable implements Runnable {

    public final ConnectedThread owner;

    public StartupRunnable(ConnectedThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ConnectedThread.sendDirectFrom(this.owner, CommandCodes.STARTUP_COMMAND);

        owner.pauseBriefly();
        owner.writeDirect(CommandCodes.STARTUP_COMMAND);

        owner.pauseBriefly();
        owner.writeDirect(CommandCodes.STARTUP_COMMAND);

        owner.pauseBriefly();
        owner.writeDirect(String.format(CommandCodes.SET_AIR_VALUE, 70));
        // Set after the fourth write; from then on, the next startup reply processInbox handles
        // broadcasts the connected state and ends startup counting.
        owner.awaitingResponse = true;

        // No startup response yet: report the BCU as occupied
        if (!ConnectedThread.startupDone)
            ConnectedThread.notifyConnectionState(false, true);
    }

}
