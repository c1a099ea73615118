package app.steam;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HelpFragment;
import app.fragments.HoldButtonFragment;
import app.fragments.HomeFragment;
import app.fragments.QuickStartFragment;
import app.fragments.StandbyFragment;
import app.timer.CycleTimers;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class DescalingEndTest
{
    @Test
    public void descalingHeatsUpCoolsDownEndsOnStandbyAndTheCounterIsResetAfterwards()
    {
        final Phone phone = Steps.start(bcu -> bcu.descalingHours = 0);
        phone.tap(Steps.steamButton(phone));
        Steps.until(phone, QuickStartFragment.class, 5000);
        phone.tap("powerButton");
        Steps.until(phone, HelpFragment.class, 3000);
        // the last heat-up step hands over to the cool-down; home's steam button shows it running
        CycleTimers.heatUpHandler.removeCallbacks(CycleTimers.heatUpRunnable);
        CycleTimers.heatUpStep = 0;
        CycleTimers.heatUpHandler.post(CycleTimers.heatUpRunnable);
        phone.tap("btn_settings");
        Steps.until(phone, HomeFragment.class, 3000);
        phone.tap(Steps.steamButton(phone));
        Steps.until(phone, HelpFragment.class, 5000);
        // the last cool-down step: steam off, standby, and home once the BCU reports run mode 2
        CycleTimers.coolDownHandler.removeCallbacks(CycleTimers.coolDownRunnable);
        CycleTimers.coolDownStep = 0;
        int mark = phone.bcu.received.size();
        CycleTimers.coolDownHandler.post(CycleTimers.coolDownRunnable);
        Steps.until(phone, StandbyFragment.class, 3000);
        Steps.received(phone, mark, "SS 0");
        phone.bcu.runMode = 2;
        Steps.until(phone, HomeFragment.class, 35000);

        // in run mode 2 the counter opens on a hold, and a 5 s hold on it resets it
        phone.hold(Steps.steamButton(phone), 4300);
        final HoldButtonFragment counter = Steps.until(phone, HoldButtonFragment.class, 1000);
        mark = phone.bcu.received.size();
        phone.hold(counter.timerButton, 5300);
        Steps.received(phone, mark, "SC 130");
        assertEquals(130, phone.bcu.descalingHours);
    }
}
