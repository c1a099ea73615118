/*
 * Stores two profiles with Anna active in profile mode, opens the profile list from home and
 * deletes the first tile through its dialog and a confirmation. It checks the stored rows, the
 * remaining tiles and that profile mode ends.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrivan.spashowers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.ProfileListFragment;
import app.model.DisplayConfig;
import app.settings.ProfileRepository;
import app.settings.SettingsStore;
import phone.Phone;

/** Deleting a profile after confirmation; the active one leaves profile mode. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDeleteTest
{
    @Test
    public void deletingTheActiveProfileAfterConfirmingLeavesProfileMode()
    {
        final ProfileRepository profiles = AppRun.profiles();
        profiles.insert(new DisplayConfig("Anna"));
        profiles.insert(new DisplayConfig("Bea"));
        // Anna is made active before home opens, so deleting her must also end profile mode.
        AppRun.preferences().edit().putBoolean("pref_profile_mode", true).putString("pref_profile", "Anna").commit();
        final Phone phone = AppRun.home();

        final ProfileListFragment list = ProfileListTest.openList(phone);
        // The first tile; after deletion Bea is the only tile left, so this one was Anna's.
        phone.tap(list.slotsRowOne.getChildAt(0));
        // The tile dialog's delete button only opens a confirmation dialog.
        phone.tap("dialog_button_delete_hotel");
        assertTrue(phone.runUntil(() -> phone.view("dialog_text_delete") != null, 3000));
        assertEquals(phone.app.getString(R.string.profile_alert_delete), ((TextView) phone.view("dialog_text_delete")).getText().toString());
        // Still stored while the confirmation is open.
        assertNotNull(profiles.findProfile("Anna"));
        phone.tap("dialog_button_delete_profile");

        assertNull(profiles.findProfile("Anna"));
        assertNotNull(profiles.findProfile("Bea"));
        // The row is rebuilt at once, without reopening the list.
        assertEquals(1, list.slotsRowOne.getChildCount());
        assertEquals("Bea", list.slotsRowOne.getChildAt(0).getTag());
        assertFalse(SettingsStore.instance.isProfileMode());
    }
}
