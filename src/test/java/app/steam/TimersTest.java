package app.steam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.ModeSelectFragment;
import app.fragments.ShowerControlFragment;
import app.settings.SettingsStore;
import app.timer.CycleTimers;
import app.timer.DurationTimerTask;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class TimersTest
{
    @Test
    public void theWarmUpCountdownShowsThenTheDurationTimerCountsDownAndEndsSteam()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.tap(Steps.steamButton(phone));
        ShowerControlFragment program = Steps.until(phone, ShowerControlFragment.class, 5000);
        phone.slide(program.tempSeekBar, 2.5f / 16);
        phone.tap(program.powerButton.getClickableImageView());
        final ModeSelectFragment countdown = Steps.until(phone, ModeSelectFragment.class, 5000);
        assertEquals("10'", countdown.timerButton.labelTextView.getText().toString());
        program = Steps.until(phone, ShowerControlFragment.class, 5000);
        // the BCU is warm at the countdown's first look, after 10 s
        assertTrue(phone.runUntil(() -> CycleTimers.durationTimer != null, 15000));
        assertFalse(SettingsStore.instance.isLedOn());

        // the task the duration timer runs each minute
        final DurationTimerTask minute = new DurationTimerTask(2);
        minute.run();
        phone.run(300);
        assertEquals("1'", program.tempButton.labelTextView.getText().toString());
        assertTrue(phone.bcu.steam);
        minute.run();
        assertTrue(phone.runUntil(() -> !phone.bcu.steam, 3000));
        assertEquals("2'", program.tempButton.labelTextView.getText().toString());
    }
}
