/*
 * Checks that when the BCU gives no answer at startup and the user picks Demo, the app enables
 * audio and shows its audio notice, and that the notice's OK opens home.
 */
package app.link;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrivan.spashowers.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HomeFragment;
import app.settings.SettingsStore;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class OccupiedDemoTest
{
    @Test
    public void demoModeChosenWhileTheBcuIsOccupiedShowsTheAudioNoticeThenHome()
    {
        final Phone phone = new Phone(Phone.BCU_NAME);
        phone.bcu.silent = true;
        phone.launch(StartActivity.class);
        assertTrue(phone.runUntil(() -> phone.view("start_demo").getVisibility() == View.VISIBLE, 10000));
        phone.tap("start_demo");
        // This notice's button is btn_start_audio_ok, not the btn_start_ok of the no-BCU demo.
        assertTrue(phone.runUntil(() -> phone.dialog() != null && phone.view("btn_start_audio_ok") != null, 5000));
        assertTrue(SettingsStore.instance.isAudioEnabled());
        phone.tap("btn_start_audio_ok");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 5000));
    }
}
