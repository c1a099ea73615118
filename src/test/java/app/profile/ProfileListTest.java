package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.ProfileFragment;
import app.fragments.ProfileListFragment;
import app.model.DisplayConfig;
import app.settings.ProfileRepository;
import phone.Phone;

/** The profile list from the button beside home's subtitle; adding a profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileListTest
{
    @Test
    public void listShowsNineTilesAtMostAndAddsANewNameOnly()
    {
        final ProfileRepository profiles = AppRun.profiles();
        for (int i = 1; i <= 8; i++)
        {
            profiles.insert(new DisplayConfig("P" + i));
        }
        final Phone phone = AppRun.home();
        final ProfileListFragment list = openList(phone);
        assertEquals(4, list.slotsRowOne.getChildCount());
        assertEquals(4, list.slotsRowTwo.getChildCount());

        phone.tap("profile_add");
        assertEquals(View.VISIBLE, list.nameInput.getVisibility());
        // a name in use is refused with a shake
        list.nameInput.setText("P3");
        list.nameInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertSame(list.shakeAnimation, list.nameInput.getAnimation());
        assertEquals(8, profiles.getAllProfiles().size());

        // a new one is stored, claims the first shortcut slot and opens for editing
        list.nameInput.setText("Anna");
        list.nameInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof ProfileFragment, 5000));
        assertEquals("Anna", ((TextView) phone.view("tv_selected_title")).getText().toString());
        assertNotNull(profiles.findProfile("Anna"));
        assertEquals("Anna", AppRun.preferences().getString("SYRIVAN_SP_SLOT_1NAME", null));

        // back on the list: the ninth tile fills the second row and adding stops
        phone.tap("btn_menu");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof ProfileListFragment, 5000));
        final ProfileListFragment full = (ProfileListFragment) phone.fragment();
        assertEquals(5, full.slotsRowTwo.getChildCount());
        assertFalse(full.addButton.isEnabled());
    }

    /** Taps the button beside home's subtitle and waits for the profile list. */
    static ProfileListFragment openList(final Phone phone)
    {
        phone.tap("btn_shuffle");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof ProfileListFragment, 5000));
        return (ProfileListFragment) phone.fragment();
    }

    /** Opens the profile list, then the first tile's profile in its edit screen. */
    static void openEditor(final Phone phone)
    {
        phone.tap(openList(phone).slotsRowOne.getChildAt(0));
        phone.tap("dialog_button_edit_profile");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof ProfileFragment, 5000));
    }
}
