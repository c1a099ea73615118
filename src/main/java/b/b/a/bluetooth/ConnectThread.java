package b.b.a.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.settings.SettingsStore;

/**
 *
 * -----------------------------------------
 * Handles outgoing bluetooth connection
 * --
 *
 * <p>Setup bluetooth socket.
 * <p>Connect to the bcu or send a "not connected" broadcast when failed.</p>
 * <p>When connected - Setup and start the ConnectedThread to sync with bcu</p>
 *
 */
public class ConnectThread extends Thread {

    // Facade
    public static ConnectThread instance;
    public static volatile boolean running = false;
    public static final Object stateLock = new Object();

    public static boolean connectedFlag = false;

    // General
    public static Context context;
    public boolean skipContinueStart;
    public final Lock bluetoothLock = new ReentrantLock();

    // Bluetooth
    public static BluetoothAdapter adapter;
    public static BluetoothDevice device = null;
    public static BluetoothSocket socket;
    public static ConnectedThread connectedThread;
    // Serial Port Profile UUID
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public String deviceNameFilter = "Syrivan SPA";

    /**
     * Constructor for ConnectThread.
     */
    public ConnectThread(boolean skipContinueStart) {
        device = null;
        context = SettingsStore.instance.getAppContext();
        adapter = BluetoothAdapter.getDefaultAdapter();    // get a handle on the bluetooth radio
        this.skipContinueStart = skipContinueStart;
    }

    /**
     * Connect to the preset device.
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        running = true;

        // Prepare the thread
        Looper.prepare();

        bluetoothLock.lock();

        // Check paired devices
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

        // If there are paired devices
        if (pairedDevices.size() > 0) {
            // Loop through paired devices
            Object[] pairedDevicesArray = pairedDevices.toArray();
            int i = -1;
            // The loop stops at the first qualifying device, so when several paired devices match
            // the filter, the first one in set iteration order wins.
            for (int c = 0; device == null && c < pairedDevices.size(); c++) { // limit = devices total size
                i++;
                // Get the device
                BluetoothDevice pairedDevice = (BluetoothDevice) pairedDevicesArray[i];
                // getName() can return null for a bonded device: such a device is not a BCU.
                boolean isBcu = pairedDevice.getName() != null && pairedDevice.getName().contains(deviceNameFilter);
                if (isBcu) {
                    String log = "+++++ CHecking BCU : " + pairedDevice.getName();
                    boolean a2dpState = false;
                    try {
                        Class<?> serviceManager = Class.forName("android.os.ServiceManager");
                        // get service
                        Method getService = serviceManager.getDeclaredMethod("getService", String.class);
                        IBinder a2dpBinder = (IBinder) getService.invoke(serviceManager.newInstance(), "bluetooth_a2dp");

                        A2dpProfileListener.getInstance().device = pairedDevice;
                        A2dpProfileListener.getInstance().connected = false;
                        // Profile 2 is BluetoothProfile.A2DP; the listener's onServiceConnected
                        // sets the connected flag asynchronously.
                        BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, A2dpProfileListener.getInstance(), 2);

                        // Give the profile listener time to report the state
                        Thread.sleep(250);
                        // This reads what the listener set for this device within the 250 ms sleep;
                        // without a callback by then, the device counts as not connected.
                        a2dpState = A2dpProfileListener.getInstance().connected;
                    } catch (Exception e) {
                        Log.e("EXAMPLE_SHOWER_ERROR", "Failed to check A2DP Connection", e);
                    }

                    // Only a device whose A2DP state reads connected or connecting is kept; any
                    // other match is cleared so the loop goes on.
                    if (a2dpState == false)
                        device = null; // reset device
                    else
                        device = pairedDevice;


                    log = "+++++ Got a2dp on device : " + device;
                }

            }

            if (device != null) {
                String log = "+++++ Socket for BCU : " + device.getName();

                BluetoothSocket tmp = null;
                BluetoothDevice toConnectDevice = device;
                // Cancel discovery before connecting
                adapter.cancelDiscovery();
                try {
                    log = "Try: createRfcommsocket for Device " + toConnectDevice;
                    // Create Standard Socket according to uuid
                    tmp = toConnectDevice.createRfcommSocketToServiceRecord(sppUuid);
                } catch (IOException e) {
                }
                socket = tmp;

                if (socket == null) {
                    // No socket could be made: a failed attempt
                    connectedFlag = false;
                } else {
                    try {
                        log = "+++++ connect to BCU : " + device.getName();
                        socket.connect();
                        connectedFlag = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Close the socket in the case of an error
                        try {
                            socket.close();
                            connectedFlag = false;
                        } catch (IOException eClose) {
                        }
                    }
                }
            } else {
                // No device found
                connectedFlag = false;
            }
        } else {
            // No paired devices
            connectedFlag = false;
        }

        // --------------------------------------------------------------
        //              Handle Connection Result
        // --------------------------------------------------------------
        if (connectedFlag == false) {
            // Not connected -> broadcast the failed connection attempt
            Intent connectionResult = new Intent("CONNECTION_ATTEMPT_FINISHED");
            connectionResult.putExtra("IS_BLUETOOTH_CONNECTED", false);
            connectionResult.putExtra("IS_BCU_OCCUPIED", false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(connectionResult);
            // cancel() notifies stateLock and closes the socket, then the failure path continues
            // to unlock and exits the loop because running is now false.
            this.cancel();
            instance = null;
        } else {
            connectedThread = ConnectedThread.getInstance(socket, this.skipContinueStart);
            if (!connectedThread.isAlive())
                connectedThread.start();

            SettingsStore.instance.setTutorialShown(false);
            // Blocks until cancel() clears running; bluetoothLock stays held for the whole
            // connected session.
            awaitFinish();
        }

        bluetoothLock.unlock();

        // Add an indicator in the logs
        long time = System.currentTimeMillis();
        StringBuilder log = new StringBuilder();
        // Busy-spins while running is true, so after a connection this loop only ends once
        // cancel() clears running.
        while (running) {
            log.append("CONNECT THREAD RUNNING since: ").append(time).toString();
            log = new StringBuilder();
        }
    }

    /**
     * Cancels the connection thread.
     */
    public synchronized void cancel() {
        // Cancel connecting attempt
        running = false;
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (stateLock) {
            // notify() wakes only one waiter; awaitFinish() does not wait once running is false.
            stateLock.notify();
        }
    }

    /**
     * Blocks until cancel() is called.
     */
    public final void awaitFinish() {
        synchronized (stateLock) {
            try {
                while (running)
                    stateLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
