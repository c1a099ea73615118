package app.steam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HoldButtonFragment;
import app.fragments.HomeFragment;
import app.fragments.ShowerControlFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SteamButtonTest
{
    @Test
    public void aTapAsksTheBcuAndOpensTheProgramScreenAndAHoldOpensTheDescalingCounter()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        final int mark = phone.bcu.received.size();
        phone.tap(Steps.steamButton(phone));
        Steps.until(phone, ShowerControlFragment.class, 5000);
        assertTrue(Steps.since(phone, mark).contains("S?"));

        phone.tap("btn_settings");
        Steps.until(phone, HomeFragment.class, 5000);
        phone.hold(Steps.steamButton(phone), 4300);
        final HoldButtonFragment counter = Steps.until(phone, HoldButtonFragment.class, 1000);
        assertEquals("130h", counter.timerButton.labelTextView.getText().toString());
        // the counter closes itself
        Steps.until(phone, HomeFragment.class, 8000);
    }
}
