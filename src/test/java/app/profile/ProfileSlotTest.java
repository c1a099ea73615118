/*
 * Fills the nine shortcut slots in the stored preferences before the app starts, deletes the
 * profile in the first slot through two dialogs on the profile list, then adds a new profile and
 * checks that its name takes slot 1. The preference keys written here must match the ones the app
 * reads, so renaming them on either side breaks the test.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.ProfileListFragment;
import app.model.DisplayConfig;
import app.settings.ProfileRepository;
import phone.Phone;

/** A deleted profile gives its shortcut slot back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSlotTest
{
    @Test
    public void deletingAProfileFreesItsShortcutSlotForTheNextNewOne()
    {
        // nine profiles, made one by one, hold the nine shortcut slots
        final ProfileRepository profiles = AppRun.profiles();
        // One editor gathers all eighteen slot entries, so the single commit below writes them
        // together.
        final SharedPreferences.Editor slots = AppRun.preferences().edit();
        for (int i = 1; i <= 9; i++)
        {
            profiles.insert(new DisplayConfig("P" + i));
            // Slot i gets number i and name "P" + i, so slot 3, for example, holds 3 and "P3".
            slots.putInt("SYRIVAN_SP_SLOT_" + i, i).putString("SYRIVAN_SP_SLOT_" + i + "NAME", "P" + i);
        }
        // Committed before AppRun.home() starts the app, so the first screen already finds the
        // nine slots.
        slots.commit();
        final Phone phone = AppRun.home();

        final ProfileListFragment list = ProfileListTest.openList(phone);
        // The first child of row one must be P1, so the deletion below targets slot 1 and not some
        // other slot.
        assertEquals("P1", list.slotsRowOne.getChildAt(0).getTag());
        phone.tap(list.slotsRowOne.getChildAt(0));
        phone.tap("dialog_button_delete_hotel");
        assertTrue(phone.runUntil(() -> phone.view("dialog_button_delete_profile") != null, 3000));
        phone.tap("dialog_button_delete_profile");

        phone.tap("profile_add");
        list.nameInput.setText("Anna");
        list.nameInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Anna", AppRun.preferences().getString("SYRIVAN_SP_SLOT_1NAME", null));
    }
}
