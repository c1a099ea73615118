package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.model.IntTriple;
import app.settings.SettingsStore;
import app.steam.command.CommandCodes;
import b.b.a.bluetooth.CommandReceiver;
import b.b.a.bluetooth.ConnectedThread;

/** The rules of the command queue and of the reply parser that the link jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest
{
    /**
     * Passes the command to CommandReceiver in SEND_REQUEST_EXTRA, as a SEND_REQUEST broadcast
     * would carry it.
     */
    private static void send(final String command)
    {
        new CommandReceiver(null).onReceive(RuntimeEnvironment.getApplication(), new Intent("SEND_REQUEST").putExtra("SEND_REQUEST_EXTRA", command));
    }

    @Test
    public void theQueueDropsARepeatedCommandKeepsOnlyTheLastColourAndNeverTheHead()
    {
        // outbox is static and shared, so it is emptied first to keep earlier commands out of the
        // counts.
        ConnectedThread.outbox.clear();
        send("SS 1\r");
        send("SS 1\r");
        // the head may be on its way: it is never dropped
        assertEquals(Arrays.asList("SS 1\r", "SS 1\r"), ConnectedThread.outbox);
        // Trace: the second SS 1 stays because the first is the head, LL 4 5 6 replaces LL 1 2 3,
        // and the second AS 1 is dropped as a repeat, which leaves four.
        send("LL 1 2 3\r");
        send("LL 4 5 6\r");
        send("AS 1\r");
        send("AS 1\r");
        assertEquals(Arrays.asList("SS 1\r", "SS 1\r", "LL 4 5 6\r", "AS 1\r"), ConnectedThread.outbox);
        // status queries are never merged
        send(CommandCodes.STATUS_QUERY);
        send(CommandCodes.STATUS_QUERY);
        // Both queries are kept: 4 + 2 = 6.
        assertEquals(6, ConnectedThread.outbox.size());
    }

    @Test
    public void statusRepliesAreParsedIntoTheSettings()
    {
        // past the start
        SettingsStore.instance.setBeepEnabled(true);
        // Each flag is a bracketed 0 or 1 ahead of the closing OK; the asserts check the settings
        // that parseResponse sets from them.
        ConnectedThread.parseResponse(CommandCodes.QUERY_STATUS, "AC[1] AS[1] SC[0] LC[1] SF[1] SS[1] AF[0] LS[0] LF[0] OK\r");
        assertTrue(SettingsStore.instance.isDeviceReady());
        assertTrue(SettingsStore.instance.isWarmUpOn());
        assertFalse(SettingsStore.instance.isVibrationOn());
        assertTrue(SettingsStore.instance.isSteamEnabled());
        assertTrue(SettingsStore.instance.isSensorEnabled());
        assertFalse(SettingsStore.instance.isMusicPlaying());

        // SD[12:30:00] gives 12, 30, 0 and SR[01:20] gives 0, 1, 20, so a two-part time fills the
        // last two places; the run mode 2 matches DB[2], the only 2 in the reply.
        ConnectedThread.parseResponse(CommandCodes.STATUS_QUERY, "SD[12:30:00] DB[2] TT[00] SR[01:20] PS[0] OK\r");
        assertEquals(new IntTriple(12, 30, 0), SettingsStore.instance.getDescalingTimeLeft());
        assertEquals(new IntTriple(0, 1, 20), SettingsStore.instance.getRestTime());
        assertEquals(2, SettingsStore.instance.getRunMode());

        // the temperature comes as the token after T
        ConnectedThread.parseResponse(CommandCodes.TEMPERATURE, "T 41 OK\r");
        // The 41 from the temperature reply is stored where getFlowRate reads it.
        assertEquals(41, SettingsStore.instance.getFlowRate());
    }
}
