package b.b.a.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.steam.command.CommandCodes;
import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;
import app.settings.ProfileCache;
import app.settings.SettingsStore;

/**
 * -----------------------------------------
 * Keep the state of the connection to the BCU
 * --
 *
 * A reading thread passes incoming messages to the inbox, write requests received by
 * broadcast are queued in the outbox.
 *
 * This thread sends the next outbox message and matches the inbox responses to it.
 *
 * When started: a startup sequence is sent; once answered, keep-alive and query messages are scheduled.
 */
public class ConnectedThread extends Thread {

    // Singleton
    public static ConnectedThread instance;

    // Internal
    public Thread startupThread;

    // Process
    public static Context appContext;
    /**
     * Counts direct writes during startup; while positive, every incoming reply is discarded
     * instead of parsed.
     */
    public int startupMsgCount;
    // Data
    public volatile boolean awaitingResponse;
    /**
     * Error reply markers; ERROR_MESSAGE appears twice. Any of these inside a response ends the wait
     * and counts as an error.
     */
    public String[] errorMarkers = new String[]{CommandCodes.ERROR_UNIT, CommandCodes.ERROR_PROGRAM, CommandCodes.ERROR_NAME, CommandCodes.ERROR_MESSAGE, CommandCodes.ERROR_MESSAGE, CommandCodes.ERROR_CODE, CommandCodes.ERROR_RESPONSE};
    public int errorCount = 0;
    /**
     * The request is reported failed on the sixth error (errorCount > 5), counted across all
     * commands, not per command.
     */
    public int maxErrors = 5; // error threshold before discarding the command and informing clients
    // State
    public static volatile boolean running = false;
    public static volatile boolean writePending = false;
    public static boolean skipContinueStart = false;

    // Bluetooth
    public static BluetoothSocket socket;
    public static OutputStream outputStream;
    public static long lastWriteTime;
    public static ReadingThread readingThread;

    // Broadcasts
    public static IntentFilter commandFilter;
    public static BroadcastReceiver commandReceiver;
    public static BroadcastReceiver responseReceiver;
    public static volatile boolean commandsEnabled = true;

    // Queues
    public static volatile List<String> outbox = new ArrayList<String>();
    public static volatile List<String> inbox = new ArrayList<String>();

    // Monitors
    public static final Object wakeMonitor = new Object();
    public static final Object readMonitor = new Object();
    public static final Object outboxLock = new Object();
    public static final Object inboxLock = new Object();

    // Runnables
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler delayHandler = new Handler(Looper.getMainLooper());
    public static volatile boolean startupDone = false;
    public static volatile boolean connectionAlive = true;
    /**
     * Reschedules itself every 1000 ms on the main looper until shutdown removes it.
     */
    public static final Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ConnectedThread.outboxLock) {
                ConnectedThread.outbox.add(CommandCodes.KEEP_ALIVE);
            }
            ConnectedThread.mainHandler.postDelayed(ConnectedThread.keepAliveRunnable, 1000);

            ConnectedThread.wakeWriter();
        }
    };
    public static final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ConnectedThread.outboxLock) {
                ConnectedThread.outbox.add(CommandCodes.STATUS_QUERY);
                ConnectedThread.outbox.add(CommandCodes.QUERY_STATUS);
            }
            SteamController.instance.refreshState();

            ConnectedThread.wakeWriter();

            // Reschedules itself every 29500 ms, each time queueing a status query followed by a
            // follow-up query.
            ConnectedThread.delayHandler.postDelayed(ConnectedThread.queryRunnable, 29500);
        }

    };

    /**
     * Create ConnectedThread for the BCU - including broadcast listeners
     */
    public ConnectedThread(BluetoothSocket socket, boolean skipContinueStart) {
        super();
        ConnectedThread.skipContinueStart = skipContinueStart;
        ConnectedThread.writePending = false;
        ConnectedThread.running = true;
        commandsEnabled = true;
        startupDone = false;
        appContext = SettingsStore.instance.getAppContext();

        ConnectedThread.socket = socket;
        OutputStream stream = null;
        try {
            stream = ConnectedThread.socket.getOutputStream();
        } catch (IOException e) {
        }
        outputStream = stream;

        // Create socket reader
        readingThread = ReadingThread.getInstance(ConnectedThread.socket);
        readingThread.start();


        // Setup listener for new requests
        commandReceiver = new CommandReceiver(this);
        commandFilter = new IntentFilter("SEND_REQUEST");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(commandReceiver, commandFilter);

    }

    /**
     * IN 2
     * Dispatch message from the list of receved ones, and parse the answer if needed
     */
    public final void processInbox() {
        synchronized (inboxLock) {
            if (inbox.size() <= 0)
                return;

            String response = inbox.get(0);

            // Any reply while startup writes are outstanding clears the whole inbox and decrements
            // the count by one only.
            if (this.startupMsgCount > 0) {
                this.startupMsgCount--;

                // Flush the inbox: responses during startup are not parsed
                inbox.clear();

                if (!startupDone)
                    startupDone = true;

                // startupDone is always true at this point, so the connection is confirmed
                // whenever the final startup write is awaiting a reply.
                if (awaitingResponse && startupDone) {
                    writePending = false;
                    this.startupMsgCount = 0;
                    notifyConnectionState(true, false);
                }

                response = "- IN 2 ---- GOT RESPONSE DURING STARTUP: " + response;
                return;
            }

            if (this.awaitingResponse) {
                this.awaitingResponse = false;
                // Only a status query reply is cleaned: leading leftover text and error markers
                // are stripped so it starts with the status prefix.
                if (outbox.size() > 0 && outbox.get(0).equalsIgnoreCase(CommandCodes.STATUS_QUERY) && !response.startsWith("SS")) {

                    String log = "- IN 2 ---- QUERY RESPONSE DIDN'T START WITH 'SS' BEFORE: " + response;

                    // Strip the leftover parts in front of the query response
                    response = response.replaceFirst(CommandCodes.LEFTOVER_RESPONSE, "");
                    for (String errorMarker : errorMarkers) {
                        response = response.replaceFirst(errorMarker, "");
                    }

                    log = "- IN 2 ---- QUERY RESPONSE DIDN'T START WITH 'SS' SOLUTION: " + response;
                }

            }

            // Append inbox messages until the response ends with OK or contains an error reply
            String nextInboxMsg = "";
            boolean found = true;
            // Runs at most one outcome per call; found is cleared at the end of any non-continue
            // pass. i counts the extra inbox chunks joined to the first.
            for (int i = 0; found && connectionAlive && outbox.size() > 0; ) {

                if (!response.endsWith("OK\r")) {
                    boolean foundError = false;
                    for (int j = 0; j < errorMarkers.length; j++) {
                        if (response.contains(errorMarkers[j])) {
                            foundError = true;
                            break;
                        }
                    }

                    // Response not complete yet
                    if (!foundError) {
                        // With no further chunk, the loop waits on inboxLock, which releases the
                        // inbox, until onMessageRead adds one or shutdown clears it.
                        if (i < inbox.size() - 1) {

                            i++;

                            nextInboxMsg = inbox.get(i);
                            response += nextInboxMsg;

                            if (response.contains("PRODUCT")) {
                                // A PRODUCT[599] marker sets the user_has_bcu3 preference and
                                // clamps profile temperatures; any other PRODUCT value clears the
                                // preference.
                                boolean isBcu3 = response.contains("PRODUCT[599]");

                                if (!isBcu3) {

                                    SettingsStore.instance.storage.preferences.edit()
                                            .putBoolean("user_has_bcu3", false).apply();

                                } else {
                                    SettingsStore.instance.storage.preferences.edit()
                                            .putBoolean("user_has_bcu3", true).apply();
                                    ProfileCache.getInstance().clampProfileTemperatures();
                                    SettingsStore.instance.setTemperature(1);

                                }
                            }
                        } else {
                            try {
                                inboxLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                        continue;
                    }
                    // An error reply was found
                    else {
                        // Removes i+1 inbox entries: the first response plus every chunk appended
                        // to it.
                        removeSent(i);
                        errorCount++;
                        writePending = false;
                        if (errorCount > maxErrors) {
                            // Too many errors: report the request as failed

                            // Reset error count
                            errorCount = 0;

                            synchronized (outboxLock) {
                                // Handle the send request
                                String sendRequest = outbox.get(0);
                                HashMap<String, String> errorMap = new HashMap<String, String>();
                                errorMap.put(CommandCodes.ERROR_MESSAGE, "");
                                BcuClient.instance.handleResponse(sendRequest, "ERROR", errorMap, skipContinueStart);

                                // remove the SendRequest from list
                                outbox.remove(0);
                            }
                        }
                    }

                }
                //OK response so far so good!
                else {
                    // Create a response from the current item in the sending queue, and it's response
                    synchronized (outboxLock) {
                        parseResponse(outbox.get(0), response);
                        // remove the SendRequest from list
                        outbox.remove(0);
                    }

                    removeSent(i);
                    writePending = false;
                }
                // The request stays queued on an error below the threshold, so the writer resends
                // it.
                found = false;
            }
        }

    }

    /**
     * Start the new connected thread and begin listening/writting responses
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        connectionAlive = true;

        // Update application state
        SettingsStore.instance.setAppActive(false);

        // Prepare for startup process
        this.startupMsgCount = 0;
        this.awaitingResponse = false;
        StartupRunnable startupRunnable = new StartupRunnable(this);
        startupThread = new Thread(startupRunnable);
        startupThread.start();

        // Prepare the thread
        Looper.prepare();

        // Add an indicator in the logs
        long time = System.currentTimeMillis();
        // Spins instead of sleeping when writePending is set but the inbox is empty, or when the
        // 100 ms write spacing returns early.
        while (running) {
            String logger = "CONNECTED THREAD RUNNING since: " + time;

            if (writePending && inbox.size() > 0) {
                processInbox();
            } else if (!writePending && outbox.size() > 0) {
                sendNextOutboxMessage();
            } else {
                waitForWake();
            }
        }

    }

    /**
     * Stops sending, unregisters the receivers, clears the queues and sends the closing commands.
     */
    public void shutdown(boolean isDestroyed) {
        connectionAlive = false;
        commandsEnabled = false;
        startupDone = false;
        this.awaitingResponse = false;

        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(commandReceiver);
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(responseReceiver);

        ConnectedThread.mainHandler.removeCallbacks(keepAliveRunnable);
        delayHandler.removeCallbacks(queryRunnable);

        synchronized (ConnectedThread.inboxLock) {
            ConnectedThread.inbox.clear();
            ConnectedThread.inboxLock.notify();
        }
        synchronized (ConnectedThread.outboxLock) {
            ConnectedThread.outbox.clear();
        }

        if (isDestroyed) {
            // The destroy command goes first, with a 250 ms gap, before the disconnect command.
            writeDirect(CommandCodes.LIGHT_OFF);

            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
        }

        writeDirect(CommandCodes.DISCONNECT_COMMAND);
    }

    /**
     * OUT 2.5
     * Proceed the different type of responses
     */
    public static void parseResponse(String requestId, String requestResult) {
        String log = "- IN 2.5 --- splitpayload: " + requestResult;

        // Split response in key/value pairs
        requestResult = requestResult.replace("\r", " ");
        // Example: "A[1] T 12OK\r" becomes A->1; T takes the next token with OK removed, giving
        // T->12.
        String[] parts = requestResult.split("\\ ");

        // Prepare response map
        String key = "";
        String value = "";
        HashMap<String, String> responseMap = new HashMap<String, String>();

        // Loop through and parse the splitResult
        for (int x = 0; x < parts.length; x++) {
            // Handle the split keyValuePart
            String[] keyValuePart = parts[x].replace("]", "").replace(",", "").split("\\[");
            // Tokens without brackets keep the previous value, so a bare key is mapped to the last
            // value seen.
            if (keyValuePart.length == 1)
                key = keyValuePart[0];
            if (keyValuePart.length == 2) {
                key = keyValuePart[0];
                value = keyValuePart[1];
            }
            if (key.equals("T")) {
                // A trailing T token throws ArrayIndexOutOfBoundsException because parts[x + 1]
                // does not exist.
                value = parts[x + 1].replace("\r", "").replace("OK", "");
                // Do not parse the next item
                x++;
            }

            // Add items to the splitResult
            log = "- IN 3 - Split Response #" + x + " = " + key;
            log = "- IN 4 - Value of #" + x + " = " + value;


            // Add splitResult pairs to map
            responseMap.put(key.replace("\r", ""), value);
        }

        // Notify the client
        BcuClient.instance.handleResponse(requestId, requestResult, responseMap, skipContinueStart);
    }

    /**
     * Creates the device connected instance.
     */
    public static synchronized ConnectedThread getInstance(BluetoothSocket socket, boolean skipContinueStart) {
        // Only the first socket is ever used; later calls return the existing thread even after it
        // has finished.
        if (instance == null) {
            instance = new ConnectedThread(socket, skipContinueStart);
        }
        return instance;
    }

    /**
     * OUT STARTUP 1
     * Synchronous writing for startup process only
     */
    public static void sendDirectFrom(ConnectedThread owner, String msg) {
        owner.writeDirect(msg);
    }

    /**
     * Broadcasts the result of the connection attempt and, when connected, schedules keep-alive and query messages.
     */
    public static void notifyConnectionState(boolean isBluetoothConnected, boolean isBcuOccupied) {
        // Notify the listening popup states
        Intent bluetoothResult = new Intent("CONNECTION_ATTEMPT_FINISHED");
        bluetoothResult.putExtra("IS_BLUETOOTH_CONNECTED", isBluetoothConnected);
        bluetoothResult.putExtra("IS_BCU_OCCUPIED", isBcuOccupied);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(bluetoothResult);

        // Trigger synchronisation
        if (isBluetoothConnected) {
            //start executing keep alive
            mainHandler.postDelayed(keepAliveRunnable, 5000);
            delayHandler.postDelayed(queryRunnable, 29500);
        }
    }

    /**
     * Cancels the connected thread.
     */
    public static synchronized void disconnect() {
        // Cancel connecting attempt
        running = false;
        connectionAlive = false;

        // Close the socket
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        startupDone = false;
        wakeWriter();
    }

    public static boolean isConnectedThreadAlive() {
        ConnectedThread connectedThread = ConnectedThread.instance;
        return connectedThread != null && connectedThread.isAlive();
    }

    /**
     * OUT 2 ------------------------------------------------------------------------------------------------------------------------
     * Pull messages from the outbound message list, and pass to bluetooth server socket to trigger sending
     */
    public static void sendNextOutboxMessage() {
        long elapsedTime = System.currentTimeMillis() - lastWriteTime;
        // Enforces at least 100 ms between queued writes; the caller's loop retries.
        if (elapsedTime < 100) {
            return;
        }
        synchronized (outboxLock) {
            if (outbox.size() <= 0)
                return;

            String nextMsg = outbox.get(0);
            if (nextMsg != null && connectionAlive) {
                byte[] bytes = nextMsg.getBytes();

                try {
                    String log = "sendNextOutQueueMessage() " + nextMsg;

                    outputStream.write(bytes, 0, bytes.length);
                    outputStream.flush();
                    ConnectedThread.lastWriteTime = System.currentTimeMillis();

                    nextMsg = "- OUT 2 --- BCU_MESSAGE_SENT: " + nextMsg;

                    // Blocks further sends until processInbox clears the flag on an OK or an error
                    // reply.
                    writePending = true;
                } catch (IOException e) {
                    // Mark the connection as lost and let the reading thread handle the error
                    connectionAlive = false;

                    ReadingThread.onReadError();

                    nextMsg = "- OUT 2 ---- Exception during write" + nextMsg;
                }
            }
        }

    }

    /**
     * Wakes the writing thread to process BT messages.
     */
    public static synchronized void wakeWriter() {
        // Use monitor to notification the waiting action to proceed
        synchronized (wakeMonitor) {
            wakeMonitor.notify();
        }
    }

    /**
     * Removes amount+1 head entries; an empty inbox is left untouched.
     */
    public final void removeSent(int amount) {
        synchronized (inboxLock) {
            if (inbox.isEmpty()) {
                return;
            }

            // Remove the parsed messages
            for (int i = 0; i <= amount; i++) {
                if (inbox != null && inbox.size() > 0) {
                    inbox.remove(0);
                }
            }
        }
    }

    public synchronized void onMessageRead(String readMessage) {
        synchronized (readMonitor) {
            String log = "- IN 1 --- THREAD: " + Thread.currentThread().getName();

            // Add the current feed item to que
            log = "- IN 1 --- BCU_MESSAGE_READ: " + readMessage;
            synchronized (inboxLock) {
                inbox.add(readMessage);
                inboxLock.notify();
            }

            wakeWriter();
        }
    }

    public final void pauseBriefly() {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
        }
    }

    /**
     * OUT STARTUP 2 ----------------------------------------------------------------------------------------------------
     * Manage Outgoing Direct Message to Bcu (used for startup process)
     */
    public final void writeDirect(String msg) {
        String log = "- OUT 2 --- BCU_MESSAGE_SENT: " + msg;
        log = "writeDirectStartupMsg(String msg) " + msg;
        byte[] msgBuffer = msg.getBytes();
        try {
            // Every direct write raises the count, including the shutdown commands, which makes
            // later replies be discarded as startup replies.
            this.startupMsgCount += 1;
            writePending = true;
            outputStream.write(msgBuffer);

            log = "- OUT STARTUP ---- wrote direct message " + msg;
            log = "- OUT STARTUP ---- msgCounter: " + this.startupMsgCount;
        } catch (IOException e) {
            // No reply comes to a write that failed, so it does not block the queued sends
            writePending = false;
            log = "- OUT STARTUP ---- Exception during direct message sending" + msg;
        }
    }

    public final void waitForWake() {
        // Use monitor to notification the waiting action to proceed
        synchronized (wakeMonitor) {
            try {
                // A wake sent when no thread is waiting is lost; the run loop re-checks its queues
                // only after another notify.
                wakeMonitor.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
