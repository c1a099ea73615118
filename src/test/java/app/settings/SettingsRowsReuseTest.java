package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.BaseAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.AppRun;
import app.fragments.HomeFragment;
import phone.Phone;

/**
 * On a short window (a phone in split-screen), where the settings list shows two
 * rows, so a swipe or a rebind hands a row the view another row left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class SettingsRowsReuseTest
{
    @Test
    public void eachRowKeepsItsOwnLookOnAReusedView()
    {
        // a descaling run is due: hotel mode cannot be switched, its row is greyed
        final Phone phone = AppRun.startUntil(HomeFragment.class, bcu -> bcu.runMode = 1);
        phone.tapText("Settings");
        final ListView list = (ListView) phone.view("options_list_view");
        // the list rebinds (as after a tap) while a swipe lands on background mode: it gets the
        // greyed hotel-mode row's view, and not its grey
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        show(phone, list, 2);
        assertNull(list.findViewById(170).getBackground());
        // down to the reset row and up again: a list row gets the reset row's view
        show(phone, list, 5);
        show(phone, list, 4);
        show(phone, list, 3);
        assertEquals(3, list.getFirstVisiblePosition());
    }

    /** Swipes the list so the row at the position shows at its top. */
    public static void show(final Phone phone, final ListView list, final int position)
    {
        list.setSelection(position);
        phone.run(100);
    }
}
