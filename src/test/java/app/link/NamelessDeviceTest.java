/*
 * Checks that a bonded device with no name, listed ahead of the BCU, does not keep the app from
 * connecting. The test passes once startUntil reaches home.
 */
package app.link;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashSet;

import app.AppRun;
import app.fragments.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class NamelessDeviceTest
{
    @Test
    public void aBondedDeviceWithoutANameIsPassedOverAndTheBcuConnects()
    {
        // The callback sets the bonded devices on this same default adapter; the LinkedHashSet
        // keeps the nameless device ahead of the BCU.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // headphones that report no name, bonded before the BCU
        AppRun.startUntil(HomeFragment.class, bcu -> shadowOf(adapter).setBondedDevices(
                new LinkedHashSet<BluetoothDevice>(Arrays.asList(adapter.getRemoteDevice("00:11:22:33:44:66"), bcu.device))));
    }
}
