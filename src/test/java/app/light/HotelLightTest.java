/*
 * Drives the hotel-mode light picker end to end: pick opens the picker from home's light button,
 * taps one mode and waits for home again, and off taps the same button and waits for the BCU's
 * light flag to clear before the next pick.
 */
package app.light;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.RgbModeFragment;
import bcu.BcuStandIn;
import phone.Phone;

/** The hotel light picker from home's second button in hotel mode. */
@RunWith(RobolectricTestRunner.class)
public class HotelLightTest
{
    @Test
    public void pickerSendsCyanRedOrRotationAndHomeSwitchesItOff()
    {
        // commit writes synchronously, so the flag is stored before the app starts and reads it.
        AppRun.preferences().edit().putBoolean("pref_hotel_mode", true).commit();
        final Phone phone = AppRun.home();
        final BcuStandIn bcu = phone.bcu;

        // soft: cyan at full brightness (100 of 255), back on home; home's button switches it off
        pick(phone, "softButton");
        assertTrue(phone.runUntil(() -> bcu.light && bcu.received.contains("LL 0 71 93"), 5000));
        off(phone);
        // strong: red
        pick(phone, "strongButton");
        assertTrue(phone.runUntil(() -> bcu.light && bcu.received.contains("LL 88 17 8"), 5000));
        off(phone);
        // off: the rotating colour
        final int start = bcu.received.size();
        pick(phone, "offButton");
        // At least three distinct LL commands since start show the colour keeps changing, not a
        // single send.
        assertTrue(phone.runUntil(() -> bcu.light && new HashSet<String>(LightScenarioTest.lights(bcu, start)).size() >= 3, 6000));
        off(phone);
        // The 300 ms settle lets a tick already queued finish before the count is taken; the next
        // two seconds must then add no LL command, showing off stopped the timer as well.
        phone.run(300);
        final int stop = bcu.received.size();
        phone.run(2000);
        assertTrue(LightScenarioTest.lights(bcu, stop).isEmpty());
    }

    private static void pick(final Phone phone, final String button)
    {
        phone.tap(((HomeFragment) phone.fragment()).lightButton.getClickableImageView());
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof RgbModeFragment, 5000));
        phone.tap(button);
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 5000));
    }

    private static void off(final Phone phone)
    {
        phone.tap(((HomeFragment) phone.fragment()).lightButton.getClickableImageView());
        assertTrue(phone.runUntil(() -> !phone.bcu.light, 5000));
    }
}
