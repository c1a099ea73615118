/*
 * Silences the simulated unit so no data arrives, then waits up to 30 s for a second connection.
 * It then lets the unit talk again and checks that the new link sends keep-alives while home stays
 * shown.
 */
package app.link;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.AppRun;
import app.fragments.HomeFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class WatchdogTest
{
    @Test
    public void whenNoDataArrivesTheLinkIsTornDownAndConnectedAgain()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.bcu.silent = true;
        // A count of 2 means the first link was dropped and one reconnect happened.
        assertTrue(phone.runUntil(() -> phone.bcu.connections == 2, 30000));
        phone.bcu.silent = false;
        // Baseline taken once the unit talks again, so only the new link's keep-alives count.
        final int keepAlives = Collections.frequency(phone.bcu.received, "");
        // the new link runs the startup sequence and keeps alive again, without leaving the screen
        assertTrue(phone.runUntil(() -> Collections.frequency(phone.bcu.received, "") >= keepAlives + 5, 20000));
        assertTrue(phone.fragment() instanceof HomeFragment);
    }
}
