/*
 * Checks the start screen when no BCU is present. It shows the no-BCU status with Retry and Demo.
 * Demo opens the main activity with a dialog and turns the light setting on, and that dialog's OK
 * leads to home with the steam button shown.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syrivan.spashowers.MainFragmentActivity;
import com.syrivan.spashowers.R;
import com.syrivan.spashowers.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HomeFragment;
import app.settings.SettingsStore;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class NoBcuDemoTest
{
    @Test
    public void withNoBcuTheStartOffersRetryAndDemoModeWhichOpensHome()
    {
        // Passing null instead of Phone.BCU_NAME leaves the phone with no BCU.
        final Phone phone = new Phone(null).launch(StartActivity.class);
        assertTrue(phone.runUntil(() -> phone.view("start_demo").getVisibility() == View.VISIBLE, 10000));
        // Compared against the app's own string resource rather than fixed text.
        assertEquals(phone.app.getString(R.string.start_no_bcu), ((TextView) phone.view("start_status")).getText().toString());
        assertEquals(View.VISIBLE, phone.view("start_retry").getVisibility());

        phone.tap("start_demo");
        assertTrue(phone.runUntil(() -> phone.activity() instanceof MainFragmentActivity && phone.dialog() != null, 5000));
        // Demo mode has already set the light on before the dialog's OK is tapped.
        assertTrue(SettingsStore.instance.isLightOn());
        phone.tap("btn_start_ok");
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 5000));
        // demo answers: the home screen shows all three buttons
        final HomeFragment home = (HomeFragment) phone.fragment();
        assertEquals(View.VISIBLE, home.steamButton.getVisibility());
    }
}
