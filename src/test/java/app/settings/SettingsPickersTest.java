/*
 * Works the colour, language and unit pickers from the settings screen and checks that each one
 * applies at once. The header icon turns blue, the texts switch to German, and the program screen
 * shows the temperature in Fahrenheit with its badge; the stop dialog's theme then carries the
 * blue accent. A second test recreates the activity while a picker is open and expects a screen to
 * come back.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.OptionPickerFragment;
import app.fragments.ShowerControlFragment;
import com.syrivan.spashowers.R;
import phone.Phone;

/** The colour, language and temperature unit pickers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPickersTest
{
    @Test
    public void colourLanguageAndUnitFollowAtOnce()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.tapText("Settings");
        phone.tapText("Colour scheme");
        phone.tapText("Dark grey / blue");
        // The icon helper compares drawable resource ids, and it is polled because the new scheme
        // may apply only after the tap has been handled.
        assertTrue("blue icons", phone.runUntil(() -> icon(phone, "btn_menu") == R.drawable.blue_btn_back_selector, 3000));

        phone.tap("btn_menu");
        phone.tapText("Language");
        phone.tapText("Deutsch");
        // From here on the texts are German, so the later taps use German captions.
        assertTrue(phone.runUntil(() -> phone.viewWithText("Gerätesprache") != null, 3000));
        // Choosing Deutsch stores language 1.
        assertEquals(1, SettingsStore.instance.getLanguage());

        phone.tap("btn_menu");
        phone.tapText("Temperatureinheit");
        phone.tapText("°F (Fahrenheit)");
        phone.tap("btn_settings"); // home
        phone.tapText("Schließen");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 3000));
        final HomeFragment home = (HomeFragment) phone.fragment();
        phone.hold(home.steamButton.getClickableImageView(), 100);
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof ShowerControlFragment, 5000));
        final ShowerControlFragment program = (ShowerControlFragment) phone.fragment();
        // 38 °C becomes 38 × 9 / 5 + 32 = 100.4 °F, which shows as "100".
        assertEquals("100", program.durationButton.labelTextView.getText().toString()); // 38 °C
        assertEquals(R.drawable.badge_fahrenheit, shadowOf(program.durationButton.indicatorImageView.getDrawable()).getCreatedFromResId());

        phone.tap("btn_stop");
        final TypedValue accent = new TypedValue();
        // Resolves colorAccent through the dialog's own theme, so the check covers the theme the
        // dialog was built with.
        phone.dialog().getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        assertEquals(phone.app.getColor(R.color.blue_color), accent.data);
    }

    /** The system builds a picker again after a turn of the screen; the app goes on. */
    @Test
    public void aPickerSurvivesATurnOfTheScreen()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.tapText("Settings");
        phone.tapText("Colour scheme");
        assertTrue(phone.fragment() instanceof OptionPickerFragment);
        // Recreates the topmost activity, as a turn of the screen would.
        phone.activities.get(phone.activities.size() - 1).recreate();
        assertTrue(phone.describe(), phone.runUntil(() -> phone.fragment() != null, 3000));
    }

    private static int icon(final Phone phone, final String button)
    {
        // Reads the resource id that the button's drawable was created from, for the caller to
        // compare with an R.drawable id.
        return shadowOf(((ImageButton) phone.view(button)).getDrawable()).getCreatedFromResId();
    }
}
