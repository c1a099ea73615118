package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HomeFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startConnectsAndOpensHomeWithTheButtonsTheBcuReports()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        // the start asked the BCU for its state: status, extended status, product
        assertTrue(phone.bcu.received.containsAll(java.util.Arrays.asList("", "AV 70", "?", "S?", "N")));
        final HomeFragment home = (HomeFragment) phone.fragment();
        assertEquals(View.VISIBLE, home.backgroundButton.getVisibility());
        assertEquals(View.VISIBLE, home.hotelButton.getVisibility());
        assertEquals(View.VISIBLE, home.timerButton.getVisibility());
    }
}
