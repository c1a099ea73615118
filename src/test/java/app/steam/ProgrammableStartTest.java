/*
 * Sets a programmed steam start from the program screen's header button. The start time, duration
 * and temperature picked on the timer settings screen reach the BCU, and confirming sends PS 1.
 * Once the BCU's start time is reached, the screen closes back to the program screen and steam
 * runs at the programmed temperature.
 */
package app.steam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.ShowerControlFragment;
import app.fragments.TimerSettingsFragment;
import app.settings.SettingsStore;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ProgrammableStartTest
{
    @Test
    public void aProgrammedStartIsPickedSentSetAndStartsSteamWhenDue()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.tap(Steps.steamButton(phone));
        Steps.until(phone, ShowerControlFragment.class, 5000);
        phone.tap("btn_shuffle");
        phone.tap("btnConfirmDialog");
        final TimerSettingsFragment start = Steps.until(phone, TimerSettingsFragment.class, 3000);
        // duration 20 min, a start time, temperature level 7
        phone.slide(start.hourSeekBar, 0.5f);
        phone.tap(start.minuteButton.getClickableImageView());
        phone.slide(start.minuteSeekBar, 0.1f);
        phone.tap(start.modeButton.getClickableImageView());
        phone.slide(start.durationSeekBar, 0.4f);
        // Level 7 goes out as 45, which is 7 + 38, the same offset the program screen uses for ST.
        assertTrue(phone.runUntil(() -> phone.bcu.programTemperature == 45 && phone.bcu.programDuration == 20, 3000));
        // Formats the stored time as HH:mm, the form the minute button's label must match.
        final String shown = new SimpleDateFormat("HH:mm").format(SettingsStore.instance.getScheduledTime().getTime());
        assertEquals(shown, start.minuteButton.labelTextView.getText().toString());
        // The BCU's start and the stored time must lie within two minutes (120,000 ms) of each
        // other.
        assertTrue(Math.abs(phone.bcu.programStart - SettingsStore.instance.getScheduledTime().getTimeInMillis()) < 120000);

        final int mark = phone.bcu.received.size();
        phone.tap("btn_shuffle");
        phone.tap("btnConfirmDialog");
        Steps.received(phone, mark, "PS 1");
        // the BCU reaches the start: the screen closes and steam starts at the programmed temperature
        phone.bcu.programStart = System.currentTimeMillis();
        Steps.until(phone, ShowerControlFragment.class, 35000);
        // 45 is the programmed level, so steam started from the programmed values and not from the
        // program screen's own.
        assertTrue(phone.runUntil(() -> phone.bcu.steam && phone.bcu.steamTemperature == 45, 3000));
    }
}
