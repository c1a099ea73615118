/*
 * Starts against a unit that reports no light, audio on and steam running, then checks home's
 * layout and the states of its buttons. It then ticks the features dialog's box and checks that
 * the dialog stays away after a return from the program screen.
 */
package app.steam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HomeFragment;
import app.fragments.ShowerControlFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
    @Test
    public void homeShowsTheReportedButtonsWithTheirStatesAndTheFeaturesDialogUntilItsBoxIsTicked()
    {
        // a unit without light, its audio on and steam running
        final Phone phone = Steps.start(bcu -> {
            bcu.lightAvailable = false;
            bcu.audio = true;
            bcu.steam = true;
        });
        final HomeFragment home = (HomeFragment) phone.fragment();
        // GONE rather than INVISIBLE, so the light button takes no room and the other two can meet
        // at the centre.
        assertEquals(View.GONE, home.lightButton.getVisibility());
        // the two buttons left meet at the centre
        final int centre = ((View) home.steamButton.getParent()).getWidth() / 2;
        // The delta of 1 allows for an odd width, where a width of 641 gives a centre of 320.
        assertEquals(centre, home.musicButton.getRight(), 1);
        assertEquals(centre, home.steamButton.getLeft(), 1);
        assertTrue("audio on", home.musicButton.isAnimated());
        assertTrue("steam running", home.steamButton.isAnimated());

        assertNotNull("features dialog", phone.dialog());
        // Ticked before the close, so the later check sees a dialog that was dismissed with its
        // box ticked.
        phone.tap("notification_dialog_check");
        phone.tap("notification_dialog_three");
        assertNull(phone.dialog());
        // back on home from another screen, the ticked dialog stays away
        phone.tap(Steps.steamButton(phone));
        Steps.until(phone, ShowerControlFragment.class, 5000);
        phone.tap("btn_settings");
        Steps.until(phone, HomeFragment.class, 5000);
        // Gives home half a second to show any dialog before its absence is asserted.
        phone.run(500);
        assertNull(phone.dialog());
    }
}
