/*
 * Records whether one bonded device's A2DP link is connected or connecting when the A2DP profile
 * proxy becomes available. A caller sets device and clears connected on the shared instance,
 * requests the proxy with this listener, waits, then reads connected; onServiceConnected stores
 * the proxy and sets the flag.
 */
package b.b.a.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

/**
 *
 * -----------------------------------------
 * This class is responsible for tracking the A2DP connection state of a paired device
 * --
 */
@SuppressLint("NewApi")
public class A2dpProfileListener implements BluetoothProfile.ServiceListener {

    public static A2dpProfileListener instance;

    public BluetoothA2dp a2dpProxy;
    public BluetoothDevice device = null;
    public boolean connected = false;

    public static A2dpProfileListener getInstance() {
        if (instance == null) {
            instance = new A2dpProfileListener();
        }
        return instance;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // device must be set before the proxy connects, since it goes straight to
        // getConnectionState and getName.
        BluetoothDevice bcu = this.device;
        this.a2dpProxy = (BluetoothA2dp) proxy;
        // 2 = connected, 1 = connecting
        if (this.a2dpProxy.getConnectionState(bcu) == 2 || this.a2dpProxy.getConnectionState(bcu) == 1) {
            connected = true;
            String log = "+++++ CONNECTION STATE BCU " + bcu.getName() + " A2DP API 11+ = Connected";
        } else {
            connected = false;
            String log = "+++++ CONNECTION STATE BCU " + bcu.getName() + "A2DP API 11+ = Disconnected";
        }
    }

    /**
     * Leaves the stored proxy and flag unchanged.
     */
    @Override
    public void onServiceDisconnected(int profile) {
    }

}
