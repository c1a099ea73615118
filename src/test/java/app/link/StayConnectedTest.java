/*
 * Drives the app to the home screen on a simulated phone and checks that the link keeps the unit
 * alive and follows its state. It counts the empty keep-alive messages the unit received, then
 * switches the unit's light on and advances the main looper by one poll interval so the unit's
 * status query reaches the app and the screen.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import app.AppRun;
import app.fragments.HomeFragment;
import app.settings.SettingsStore;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class StayConnectedTest
{
    @Test
    public void keepAliveAndStatusPollKeepTheScreenInStepWithTheBcu()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        final HomeFragment home = (HomeFragment) phone.fragment();
        // Counted before waiting, so only keep-alives sent after home appears count toward the
        // three.
        final int before = Collections.frequency(phone.bcu.received, "");
        // keep-alive every second once the link is up
        assertTrue(phone.runUntil(() -> Collections.frequency(phone.bcu.received, "") >= before + 3, 10000));

        // the light is switched on at the unit itself; the next status poll (29.5 s) brings it to the screen
        phone.bcu.light = true;
        final int polls = phone.bcu.receivedStartingWith("S?").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29500));
        assertTrue(phone.runUntil(() -> SettingsStore.instance.isMusicPlaying(), 10000));
        // Exactly one more status query came in during the 29.5 s advance, not two or more.
        assertEquals(polls + 1, phone.bcu.receivedStartingWith("S?").size());
        assertTrue(phone.runUntil(() -> home.lightButton.animated, 2000));
    }
}
