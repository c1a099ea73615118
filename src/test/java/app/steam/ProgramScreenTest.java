/*
 * Runs one steam cycle from the program screen. tempSeekBar and tempButton set and show the
 * minutes, and durationSeekBar sends the temperature. The first start sends SS 1, and a duration
 * timer exists once the warm-up is over. A temperature change goes out while steam runs, the stop
 * sends SS 0, and the header button then offers a programmed start.
 */
package app.steam;

import static org.junit.Assert.assertEquals;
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
public class ProgramScreenTest
{
    @Test
    public void theProgramScreenSetsDurationAndTemperatureAndSwitchesSteamOnAndOff()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.tap(Steps.steamButton(phone));
        ShowerControlFragment program = Steps.until(phone, ShowerControlFragment.class, 5000);
        // 2.5 / 16 of the slider's travel gives 2 minutes, as the label check shows.
        phone.slide(program.tempSeekBar, 2.5f / 16);
        assertEquals("2'", program.tempButton.labelTextView.getText().toString());

        // the first start warms the generator up, then steam runs for the duration
        int mark = phone.bcu.received.size();
        phone.tap(program.powerButton.getClickableImageView());
        Steps.received(phone, mark, "SS 1");
        // The duration timer exists only after the warm-up, hence the 20,000 ms limit.
        assertTrue(phone.runUntil(() -> CycleTimers.durationTimer != null, 20000));
        // The fragment is fetched again after the warm-up, and later steps use the fresh
        // reference.
        program = Steps.until(phone, ShowerControlFragment.class, 5000);
        assertTrue(phone.bcu.steam);

        // the temperature goes out while steam runs
        phone.tap(program.durationButton.getClickableImageView());
        // Waits for the slider that the tap brings up before sliding it.
        phone.run(700);
        mark = phone.bcu.received.size();
        phone.slide(program.durationSeekBar, 0.5f);
        // The sent value is the stored steam temperature plus 38, so a stored 7 would send ST 45.
        Steps.received(phone, mark, "ST " + (SettingsStore.instance.getSteamTemperature() + 38));

        mark = phone.bcu.received.size();
        phone.tap(program.powerButton.getClickableImageView());
        Steps.received(phone, mark, "SS 0");
        assertTrue(phone.runUntil(() -> !phone.bcu.steam, 3000));

        // the header button offers the programmed start
        assertTrue(phone.runUntil(() -> phone.view("btn_shuffle").isEnabled(), 3000));
        phone.tap("btn_shuffle");
        assertTrue(phone.describe().contains("Set up a programmed steam start?"));
    }
}
