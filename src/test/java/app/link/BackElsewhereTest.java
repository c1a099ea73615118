/*
 * Checks the back presses that must not ask to leave. On the rest-time screen, which the steam
 * button opens while the generator rests, back shows no dialog. On home with background mode set,
 * back shows no dialog and sends the launcher's home intent, while home stays the current
 * fragment.
 */
package app.link;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.TimerFragment;
import app.settings.SettingsStore;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class BackElsewhereTest
{
    @Test
    public void backDoesNothingOnTheSelfClosingTimerScreensAndGoesToTheLauncherInBackgroundMode()
    {
        // the generator rests: the steam button shows the rest-time screen, which closes itself
        final Phone phone = AppRun.home(bcu -> bcu.restMinutes = 20);
        phone.tap("main_menu_third_button");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof TimerFragment, 10000));
        phone.activity().onBackPressed();
        // Lets the phone handle what the back press posted before the dialog is checked.
        phone.step();
        assertNull(phone.dialog());

        // The rest-time screen closes itself back to home, which must happen before the
        // background-mode case.
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 10000));
        // Set only now, so the first back press ran without background mode.
        SettingsStore.instance.setBackgroundMode(true);
        phone.activity().onBackPressed();
        phone.step();
        assertNull(phone.dialog());
        assertTrue(phone.elsewhere.stream().anyMatch(intent -> intent.hasCategory(Intent.CATEGORY_HOME)));
        assertTrue(phone.fragment() instanceof HomeFragment);
    }
}
