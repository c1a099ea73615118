package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrivan.spashowers.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.model.DisplayConfig;
import app.settings.SettingsStore;
import phone.Phone;

/** The profile screen shown again without a new view still edits its profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileResumeTest
{
    @Test
    public void theProfileScreenResumedKeepsItsProfileNameAndSound()
    {
        AppRun.profiles().insert(new DisplayConfig("Anna"));
        final Phone phone = AppRun.home();
        ProfileListTest.openEditor(phone);

        // the screen goes off and on again: the activity pauses and resumes
        phone.activities.get(phone.activities.size() - 1).pause().resume();
        phone.run(200);
        assertEquals("Anna", AppData.profileName);
        assertTrue(SettingsStore.instance.isSoundEnabled());
    }
}
