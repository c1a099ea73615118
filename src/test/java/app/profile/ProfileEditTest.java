package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivan.spashowers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.LightControlFragment;
import app.fragments.ProfileFragment;
import app.fragments.ProfileListFragment;
import app.fragments.ShowerControlFragment;
import app.model.DisplayConfig;
import app.settings.ProfileRepository;
import app.settings.SettingsStore;
import phone.Phone;

/** Editing a profile's rows on the program and light screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest
{
    @Test
    public void rowsShowTheProfileAndItsScreensChangeIt()
    {
        final ProfileRepository profiles = AppRun.profiles();
        final DisplayConfig anna = AppRun.profile("Anna", 0, 255, 0, true, 60);
        anna.speed = 3;
        anna.duration = 20;
        profiles.insert(anna);
        final Phone phone = AppRun.home();
        ProfileListTest.openEditor(phone);

        // temperature level 3 (41 °C), 20 min, the scenario mark instead of a swatch, 60 %
        assertEquals("41°C", value(phone, 0));
        assertEquals("20 min", value(phone, 1));
        assertEquals(View.VISIBLE, row(phone, 2).findViewById(R.id.colorsetting_switch_img).getVisibility());
        assertEquals(View.GONE, row(phone, 2).findViewById(R.id.showColorSample).getVisibility());
        assertEquals("60 %", value(phone, 3));

        // the temperature row opens the program screen on that profile's temperature bar
        open(phone, 0, ShowerControlFragment.class);
        ((ShowerControlFragment) phone.fragment()).durationSeekBar.setProgress(7);
        back(phone);
        assertEquals("45°C", value(phone, 0));

        // the colour row opens the light screen, which plays the profile's scenario; a preset replaces it
        open(phone, 2, LightControlFragment.class);
        assertTrue(phone.runUntil(() -> SettingsStore.instance.isTimerEnabled(), 3000));
        phone.tap("strongLabel");
        // a wheel redraw the scenario queued before it stopped may still land: the user taps yellow again
        phone.run(300);
        phone.tap("strongLabel");
        back(phone);
        assertEquals(View.VISIBLE, row(phone, 2).findViewById(R.id.showColorSample).getVisibility());
        assertEquals(View.GONE, row(phone, 2).findViewById(R.id.colorsetting_switch_img).getVisibility());

        // leaving keeps the changes in profile.db
        phone.tap("btn_menu");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof ProfileListFragment, 5000));
        final DisplayConfig stored = profiles.findProfile("Anna");
        assertEquals(7, stored.speed);
        assertEquals(255, stored.brightness);
        assertEquals(75, stored.hueShift);
        assertFalse(stored.enabled);
    }

    private static View row(final Phone phone, final int position)
    {
        return ((ListView) phone.view("options_list_view")).getChildAt(position);
    }

    private static String value(final Phone phone, final int position)
    {
        return ((TextView) row(phone, position).findViewById(R.id.description)).getText().toString();
    }

    private static void open(final Phone phone, final int position, final Class<?> screen)
    {
        final ListView rows = (ListView) phone.view("options_list_view");
        rows.performItemClick(rows.getChildAt(position), position, position);
        assertTrue(phone.runUntil(() -> screen.isInstance(phone.fragment()), 5000));
    }

    private static void back(final Phone phone)
    {
        phone.tap("btn_menu");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof ProfileFragment, 5000));
    }
}
