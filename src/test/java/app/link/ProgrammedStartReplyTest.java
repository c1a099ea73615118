package app.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.SettingsStore;
import app.steam.command.CommandCodes;
import b.b.a.bluetooth.ConnectedThread;

/** A P? reply tells the screens (BCU_DATA_CHANGED) when the time to the programmed start changes, and only then. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammedStartReplyTest
{
    private final int[] broadcasts = new int[1];

    @Test
    public void aNewTimeToTheStartIsBroadcastAndAnUnchangedOneIsNot()
    {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(final Context context, final Intent intent)
            {
                broadcasts[0]++;
            }
        }, new IntentFilter("BCU_DATA_CHANGED"));
        // past the start
        SettingsStore.instance.setBeepEnabled(true);
        reply("TE[45] DU[20] TT[01:30] OK\r");
        // both hours and minutes change
        assertEquals(1, reply("TE[45] DU[20] TT[02:45] OK\r"));
        assertEquals(0, reply("TE[45] DU[20] TT[02:45] OK\r"));
    }

    /** Parses the reply to P? and returns how many BCU_DATA_CHANGED broadcasts it sent. */
    private int reply(final String reply)
    {
        final int before = broadcasts[0];
        ConnectedThread.parseResponse(CommandCodes.PROG_STEAM_START_QUERY, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return broadcasts[0] - before;
    }
}
