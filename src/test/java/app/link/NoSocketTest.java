/*
 * Checks that when the phone cannot make an RFCOMM socket to the BCU, the start screen shows the
 * no-BCU status and offers Retry. @Config installs the shadow below for this class, so each
 * attempt to create the socket fails at once with an IOException.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.TextView;

import com.syrivan.spashowers.R;
import com.syrivan.spashowers.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoSocketTest.ShadowDeviceWithoutSocket.class)
public class NoSocketTest
{
    /** A phone that can make no socket to a device, as when its Bluetooth fails. */
    @Implements(BluetoothDevice.class)
    public static class ShadowDeviceWithoutSocket extends ShadowBluetoothDevice
    {
        /**
         * Robolectric runs this in place of BluetoothDevice's method, so the app gets the
         * exception when it asks for the socket.
         */
        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(final UUID uuid) throws IOException
        {
            throw new IOException("no socket");
        }
    }

    @Test
    public void whenNoSocketToTheBcuCanBeMadeTheStartReportsNoBcuAndOffersRetry()
    {
        // Unlike a phone built with null, this one is given the BCU's name, so the no-BCU status
        // has to come from the failed socket.
        final Phone phone = new Phone(Phone.BCU_NAME);
        // the stand-in cannot listen on a socket either
        phone.bcu.stop();
        phone.launch(StartActivity.class);
        assertTrue(phone.runUntil(() -> phone.view("start_retry").getVisibility() == View.VISIBLE, 10000));
        // Same text as when there is no BCU at all.
        assertEquals(phone.app.getString(R.string.start_no_bcu), ((TextView) phone.view("start_status")).getText().toString());
    }
}
