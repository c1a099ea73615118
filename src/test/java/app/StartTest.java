/*
 * Robolectric test of the launch path: starting from the launcher with a default BCU must reach
 * home, send the state requests, run the link in the foreground service and show home's three
 * buttons.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.syrivan.spashowers.service.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HomeFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startConnectsAndOpensHomeWithTheButtonsTheBcuReports()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        // the start asked the BCU for its state: status, extended status, product
        assertTrue(phone.bcu.received.containsAll(java.util.Arrays.asList("", "AV 70", "?", "S?", "N")));
        // the link runs in the foreground service, whose notification shows
        final android.app.Service link = phone.services.values().stream().map(c -> (android.app.Service) c.get())
                .filter(service -> service instanceof ForegroundService).findFirst().get();
        // A non-null last foreground notification shows the service called startForeground.
        assertNotNull(shadowOf(link).getLastForegroundNotification());
        final HomeFragment home = (HomeFragment) phone.fragment();
        assertEquals(View.VISIBLE, home.musicButton.getVisibility());
        assertEquals(View.VISIBLE, home.lightButton.getVisibility());
        assertEquals(View.VISIBLE, home.steamButton.getVisibility());
    }
}
