/*
 * Starts steam from the program screen with tempSeekBar at its start, which sets no duration, and
 * checks that the app enters power saving instead of timing. A pause callback is queued, steam
 * stays on at the BCU, no duration timer exists and the LED is off.
 */
package app.steam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.ShowerControlFragment;
import app.settings.SettingsStore;
import app.timer.CycleTimers;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class PowerSavingTest
{
    @Test
    public void withoutADurationSteamPausesAfterTheWarmUpInsteadOfTiming()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.tap(Steps.steamButton(phone));
        final ShowerControlFragment program = Steps.until(phone, ShowerControlFragment.class, 5000);
        // Position 0 is the case without a duration, on the slider that here sets the minutes.
        phone.slide(program.tempSeekBar, 0);
        phone.tap(program.powerButton.getClickableImageView());
        // The 20,000 ms limit covers the warm-up before power saving begins.
        assertTrue(phone.runUntil(SettingsStore.instance::isPowerSaving, 20000));
        // steam stays on, to go off 30 min later, and no duration timer runs
        assertTrue(CycleTimers.pauseHandler.hasCallbacks(CycleTimers.pauseRunnable));
        assertTrue(phone.bcu.steam);
        assertNull(CycleTimers.durationTimer);
        assertFalse(SettingsStore.instance.isLedOn());
    }
}
