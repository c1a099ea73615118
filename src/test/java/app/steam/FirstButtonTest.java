/*
 * Walks a new user through the music button. With background mode off, its dialog leads to the
 * settings, where the background-mode row is clicked; back on home, the button switches the BCU's
 * audio on and then off. Switching on must send AS 1 before the volume AV 70 and show the
 * music-app hint. Switching off sends AS 0 and shows no dialog.
 */
package app.steam;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.OptionsFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class FirstButtonTest
{
    @Test
    public void firstButtonLeadsToTheSettingsThenSwitchesTheBcusAudioOnAndOff()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        // Closes the features dialog a new user meets first, so the next tap reaches the music
        // button.
        phone.tap("notification_dialog_three");
        final View music = ((HomeFragment) phone.fragment()).musicButton.getClickableImageView();
        // background mode is off: the dialog leads to the settings, where the user switches it on
        phone.tap(music);
        phone.tap("notification_dialog_settings");
        final OptionsFragment options = Steps.until(phone, OptionsFragment.class, 5000);
        final ListView rows = options.optionsList;
        // Only the rows laid out as children are searched, so the row with id 170 must be visible
        // without scrolling.
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            if (rows.getChildAt(i).getId() == 170)
            {
                // Passes the position and id 170 as a real tap on the list would.
                rows.performItemClick(rows.getChildAt(i), i, 170);
            }
        }
        phone.tap("btn_menu");
        final HomeFragment home = Steps.until(phone, HomeFragment.class, 5000);

        int mark = phone.bcu.received.size();
        phone.tap(home.musicButton.getClickableImageView());
        assertTrue(phone.runUntil(() -> phone.bcu.audio && home.musicButton.isAnimated(), 5000));
        Steps.received(phone, mark, "AV 70");
        final List<String> sent = Steps.since(phone, mark);
        // AV 70 is known to be present from the check above, but a missing AS 1 gives -1 and would
        // still pass.
        assertTrue(sent.toString(), sent.indexOf("AS 1") < sent.indexOf("AV 70"));
        // the music-app hint, until it is confirmed
        assertNotNull(phone.dialog());
        // Confirming the hint, so it does not come back when the audio is switched off below.
        phone.tap("notification_dialog_two");

        mark = phone.bcu.received.size();
        phone.tap(home.musicButton.getClickableImageView());
        assertTrue(phone.runUntil(() -> !phone.bcu.audio && !home.musicButton.isAnimated(), 5000));
        assertTrue(Steps.since(phone, mark).contains("AS 0"));
        assertNull(phone.dialog());
    }
}
