package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrivan.spashowers.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.ProfileFragment;
import app.fragments.ProfileListFragment;
import app.model.DisplayConfig;
import app.settings.SettingsStore;
import phone.Phone;

/** Issue 21: the profile screen shown again without a new view still edits its profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileResumeTest
{
    @Test
    public void theProfileScreenResumedKeepsItsProfileNameAndSound()
    {
        AppRun.profiles().insert(new DisplayConfig("Anna"));
        final Phone phone = AppRun.home();
        final ProfileListFragment list = ProfileListTest.openList(phone);
        phone.tap(list.slotsRowOne.getChildAt(0));
        phone.tap("dialog_button_edit_profile");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof ProfileFragment, 5000));

        // the screen goes off and on again: the activity pauses and resumes
        phone.activities.get(phone.activities.size() - 1).pause().resume();
        phone.run(200);
        assertEquals("Anna", AppData.profileName);
        assertTrue(SettingsStore.instance.isSoundEnabled());
    }
}
