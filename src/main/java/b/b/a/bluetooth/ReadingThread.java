package b.b.a.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.syrivan.spashowers.MainFragmentActivity;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import app.settings.SettingsStore;

/**
 *
 * -----------------------------------------
 * This thread just reads data coming from the BCU socket
 * <p/>
 * It passes this data to ConnectedThread with ConnectedThread.onMessageRead()
 * --
 */
public class ReadingThread extends Thread {
    // Bluetooth
    public static BluetoothSocket socket;
    public static InputStream inputStream;
    public static volatile boolean running;

    // Singleton
    public static ReadingThread instance;
    public static long lastReadTime;
    public static boolean errorShown;

    public ReadingThread(BluetoothSocket socket) {
        super();

        SettingsStore.instance.getAppContext();

        // Create bt streams
        ReadingThread.socket = socket;

        InputStream stream = null;
        try {
            stream = ReadingThread.socket.getInputStream();
        } catch (IOException e) {

        }
        ReadingThread.inputStream = stream;

        ReadingThread.running = true;
    }

    /**
     * Keeps receiving bytes of data from the input stream while running
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

        errorShown = false;
        while (ReadingThread.running) {
            // Reset the last read time
            ReadingThread.lastReadTime = System.currentTimeMillis();

            // Reads at most 28 bytes at a time, so one reply can arrive as several inbox chunks,
            // which processInbox joins.
            byte[] buffer = new byte[28];  // buffer store for the stream
            int bytes; // bytes returned from read()
            try {
                bytes = inputStream.read(buffer);
                // At end of stream read() returns -1: the BCU closed the link, an error like any
                // other read error.
                if (bytes < 0)
                    throw new EOFException();
                String readMessage = new String(buffer, 0, bytes);
                String log = "ReadingThread send to ConnectedThread (String): " + readMessage;

                // Pass message
                if (ConnectedThread.instance != null && ConnectedThread.isConnectedThreadAlive()) {
                    ConnectedThread.instance.onMessageRead(readMessage);
                }

                // Add an indicator in the logs
                log = "READING THREAD RUNNING since: " + ReadingThread.lastReadTime;
            } catch (IOException e) {
                onReadError();
                // The socket is closed now, so no further read can succeed
                break;
            }
        }
    }

    /**
     * Creates a singleton instance.
     */
    public static synchronized ReadingThread getInstance(BluetoothSocket socket) {
        if (instance == null) {
            instance = new ReadingThread(socket);
            ReadingThread.lastReadTime = 0;
        }
        return instance;
    }


    /**
     * Closes the socket and shows the connection error once.
     */
    public static void onReadError() {
        // The socket is closed and the error shown only once, until run() resets errorShown on the
        // next start.
        if (!errorShown) {
            try {
                socket.close();
            } catch (IOException e) {
            }

            // After stopReading() has cleared running, the error is not shown and errorShown stays
            // false.
            if (running) {
                Runnable showError = new Runnable() {
                    @Override
                    public void run() {
                        if (SettingsStore.instance.isBackgroundModeEnabled())
                            MainFragmentActivity.instance.showAlternateConnectionError();
                        else
                            MainFragmentActivity.instance.showExitDialog();
                    }
                };

                Handler handler = MainFragmentActivity.handler;
                if (handler != null) {
                    handler.post(showError);
                }

                errorShown = true;
            }
        }
    }

    /**
     * Stops reading and closes the socket
     */
    public synchronized void stopReading() {
        // Closing the socket unblocks a pending read, whose IOException reaches onReadError, which
        // stays silent because running is now false.
        ReadingThread.running = false;
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReadingThread.lastReadTime = 0;
    }
}
