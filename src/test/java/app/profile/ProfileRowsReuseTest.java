package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.BaseAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.AppRun;
import app.model.DisplayConfig;
import app.settings.SettingsRowsReuseTest;
import phone.Phone;

/**
 * On a short window (a phone in split-screen), where the profile's rows show two
 * at a time, so a swipe or a rebind hands a row the view another row left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class ProfileRowsReuseTest
{
    @Test
    public void theProfileColourRowGetsNoTextRowsView()
    {
        AppRun.profiles().insert(new DisplayConfig("Anna"));
        final Phone phone = AppRun.home();
        ProfileListTest.openEditor(phone);
        // temperature and duration show; the list rebinds while a swipe lands on the colour row
        final ListView list = (ListView) phone.view("options_list_view");
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        SettingsRowsReuseTest.show(phone, list, 2);
        assertEquals(2, list.getFirstVisiblePosition());
    }
}
