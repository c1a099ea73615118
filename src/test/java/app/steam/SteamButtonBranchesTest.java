package app.steam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.ActiveFragment;
import app.fragments.HomeFragment;
import app.fragments.ShowerControlFragment;
import app.fragments.TimerSettingsFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SteamButtonBranchesTest
{
    @Test
    public void theSteamButtonGoesWhereTheBcusStateSays()
    {
        // a programmed start is set: it opens on top of the program screen, read only
        final Phone phone = Steps.start(bcu -> {
            bcu.answer("PV 3 0 50 20");
            bcu.answer("PS 1");
        });
        phone.tap(Steps.steamButton(phone));
        final TimerSettingsFragment programmed = Steps.until(phone, TimerSettingsFragment.class, 5000);
        assertEquals(3, programmed.currentMode);
        // cancelling it tells the BCU and shows the program screen beneath
        final int mark = phone.bcu.received.size();
        phone.tap("btn_shuffle");
        phone.tap("btnConfirmDialog");
        Steps.until(phone, ShowerControlFragment.class, 3000);
        Steps.received(phone, mark, "PS 0");
        assertFalse(phone.bcu.programmed);

        // the unit is descaling (run mode 1)
        phone.tap("btn_settings");
        Steps.until(phone, HomeFragment.class, 3000);
        phone.bcu.runMode = 1;
        phone.tap(Steps.steamButton(phone));
        Steps.until(phone, ActiveFragment.class, 5000);
    }
}
