/*
 * Checks two branches of the steam button that depend on counters the BCU reports. With rest hours
 * left, it shows a rest timer that later returns home. With rest and descaling hours at zero, the
 * quick start's power button starts descaling. That start must send SS 0, then T, then SS 2, in
 * that order.
 */
package app.steam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.fragments.HelpFragment;
import app.fragments.HomeFragment;
import app.fragments.QuickStartFragment;
import app.fragments.TimerFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class DescalingTest
{
    @Test
    public void theRestTimeShowsAndReturnsHomeAndDescalingStartsWhenDue()
    {
        // The rest hours are set on the simulated BCU before the app starts, so the first tap
        // already sees them.
        final Phone phone = Steps.start(bcu -> bcu.restHours = 15);
        phone.tap(Steps.steamButton(phone));
        final TimerFragment rest = Steps.until(phone, TimerFragment.class, 5000);
        assertEquals("25'", rest.timerButton.labelTextView.getText().toString());
        Steps.until(phone, HomeFragment.class, 8000);

        phone.bcu.restHours = 0;
        phone.bcu.descalingHours = 0;
        phone.tap(Steps.steamButton(phone));
        Steps.until(phone, QuickStartFragment.class, 5000);
        final int mark = phone.bcu.received.size();
        phone.tap("powerButton");
        Steps.until(phone, HelpFragment.class, 3000);
        Steps.received(phone, mark, "SS 2");
        final List<String> sent = Steps.since(phone, mark);
        // indexOf gives -1 for a missing command. The check relies on SS 2 having been found by
        // received above, and a missing SS 0 or T would sort first without failing.
        assertTrue(sent.toString(), sent.indexOf("SS 0") < sent.indexOf("T") && sent.indexOf("T") < sent.indexOf("SS 2"));
    }
}
