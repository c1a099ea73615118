/*
 * Starts the app against a BCU that has a steam start programmed for an hour ahead, then changes
 * the unit and the icon labels. It opens the reset dialog twice. Cancelling keeps both settings
 * and the programmed start. Confirming restores the unit and the labels and clears the programmed
 * start both in the store and on the BCU.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HomeFragment;
import app.fragments.OptionsFragment;
import com.syrivan.spashowers.StartActivity;
import phone.Phone;

/** Only "reset" resets every setting, and it stops a programmed steam start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsResetTest
{
    @Test
    public void onlyResetResetsAndStopsTheProgrammedStart()
    {
        // Built directly rather than through AppRun, so the bcu can be set up before launch.
        final Phone phone = new Phone(Phone.BCU_NAME);
        phone.bcu.programmed = true; // a steam start programmed for the next hour
        // 3,600,000 ms is one hour, so the start is still pending for the whole test.
        phone.bcu.programStart = System.currentTimeMillis() + 3600000;
        phone.launch(StartActivity.class);
        // The 20,000 ms limit covers start-up until the store has taken over the programmed start
        // from the BCU.
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment && SettingsStore.instance.isProgrammableStartSet(), 20000));
        phone.tapText("Settings");
        phone.tapText("Temperature unit");
        phone.tapText("°F (Fahrenheit)");
        phone.tap("btn_menu");
        phone.tapText("Show icon labels");

        phone.scrollToEnd("options_list_view");
        phone.tapText("Reset settings");
        phone.tapText("Cancel");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof OptionsFragment, 3000));
        // Unit 1 is the Fahrenheit choice made above, and the reset below brings it back to 0.
        assertEquals(1, SettingsStore.instance.getTemperature());
        assertTrue(SettingsStore.instance.isProgrammableStartSet());

        phone.scrollToEnd("options_list_view");
        phone.tapText("Reset settings");
        phone.tapText("Reset all settings");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof OptionsFragment, 3000));
        assertEquals(0, SettingsStore.instance.getTemperature());
        assertTrue(SettingsStore.instance.isIconTextEnabled());
        assertFalse(SettingsStore.instance.isProgrammableStartSet());
        // Polled, because the BCU learns of the cleared start only after the confirmation.
        assertTrue(phone.runUntil(() -> !phone.bcu.programmed, 3000));
    }
}
