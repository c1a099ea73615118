/*
 * Checks that stopping ForegroundService with stopService, without its stop action, ends the link
 * and its watchdog. Over the next 12 s the BCU receives nothing more and no second link is made.
 */
package app.link;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.syrivan.spashowers.service.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ServiceStoppedTest
{
    @Test
    public void aServiceStoppedWithoutTheStopActionEndsTheLinkAndItsWatchdog()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.app.stopService(new Intent(phone.app, ForegroundService.class));
        phone.run(1000);
        // The mark is taken 1 s after the stop, so commands already under way are not counted.
        final int received = phone.bcu.received.size();
        // past the watchdog's 10 s wait: no keep-alive and no new link
        phone.run(12000);
        assertEquals(received, phone.bcu.received.size());
        assertEquals(1, phone.bcu.connections);
    }
}
