/*
 * Stores a language choice before the first start and checks that the features dialog and the home
 * screen come up in it, with the French captions that the assertions expect.
 */
package app.settings;

import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppRun;
import app.fragments.HomeFragment;
import phone.Phone;

/** A language chosen before comes back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAtStartTest
{
    @Test
    public void theStoredLanguageShowsFromTheStart()
    {
        // Committed before startUntil, because the choice must already be stored when the app
        // reads it at start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("pref_language", 3).commit();
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        assertNotNull(phone.viewWithText("Réglages")); // the features dialog
        phone.tapText("Fermer");
        assertNotNull(phone.viewWithText("Musique"));
        assertNotNull(phone.viewWithText("Vapeur"));
    }
}
