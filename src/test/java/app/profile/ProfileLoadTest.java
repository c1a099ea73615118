/*
 * Stores one profile, loads it through its tile's dialog and checks home's subtitle and profile
 * mode. It then switches the light on from home and reopens the list, where the same tile's dialog
 * now offers to close the profile. Closing it switches the unit's light off, clears profile mode
 * and the stored name, and hides the subtitle.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syrivan.spashowers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.ProfileListFragment;
import app.model.DisplayConfig;
import app.settings.SettingsStore;
import phone.Phone;

/** A tile's dialog loads the profile, and closes it again when it is the active one. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLoadTest
{
    @Test
    public void tileDialogLoadsAndClosesTheProfile()
    {
        AppRun.profiles().insert(new DisplayConfig("Anna"));
        final Phone phone = AppRun.home();

        // Not final: the list is opened again later and that fragment is read from the phone anew.
        ProfileListFragment list = ProfileListTest.openList(phone);
        phone.tap(list.slotsRowOne.getChildAt(0));
        // A profile that is not active gets the load text.
        assertEquals(phone.app.getString(R.string.profile_load), ((TextView) phone.view("dialog_text")).getText().toString());
        phone.tap("dialog_button_select_profile");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 5000));
        final TextView subtitle = (TextView) phone.view("t_subTitle");
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("Anna", subtitle.getText().toString());
        assertTrue(SettingsStore.instance.isProfileMode());

        // the profile switches the light on from home
        phone.tap(((HomeFragment) phone.fragment()).lightButton.getClickableImageView());
        // Both the unit's light and the app's music-playing flag must be on.
        assertTrue(phone.runUntil(() -> phone.bcu.light && SettingsStore.instance.isMusicPlaying(), 5000));

        // its tile is marked; its dialog closes it and stops what it started
        list = ProfileListTest.openList(phone);
        // The selected tile marks the active profile.
        assertTrue(list.slotsRowOne.getChildAt(0).isSelected());
        phone.tap(list.slotsRowOne.getChildAt(0));
        // The active profile's dialog shows the close text, with the same button as loading.
        assertEquals(phone.app.getString(R.string.profile_close), ((TextView) phone.view("dialog_text")).getText().toString());
        phone.tap("dialog_button_select_profile");
        assertTrue(phone.runUntil(() -> !phone.bcu.light, 5000));
        assertFalse(SettingsStore.instance.isProfileMode());
        // Closing leaves an empty name, not null.
        assertEquals("", SettingsStore.instance.getProfile());
        phone.tap("btn_menu");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 5000));
        assertEquals(View.GONE, phone.view("t_subTitle").getVisibility());
    }
}
