package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syrivan.spashowers.R;
import com.syrivan.spashowers.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.LightControlFragment;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class OccupiedRetryTest
{
    @Test
    public void aBcuThatDoesNotAnswerTheStartupIsReportedOccupiedAndRetryConnectsWithOneWatchdog()
    {
        final Phone phone = new Phone(Phone.BCU_NAME);
        phone.bcu.silent = true;
        phone.launch(StartActivity.class);
        assertTrue(phone.runUntil(() -> phone.view("start_retry").getVisibility() == View.VISIBLE, 10000));
        assertEquals(phone.app.getString(R.string.start_bcu_occupied), ((TextView) phone.view("start_status")).getText().toString());

        phone.bcu.silent = false;
        phone.tap("start_retry");
        assertTrue(phone.describe(), phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 20000));
        // One link from the first start and one from Retry.
        assertEquals(2, phone.bcu.connections);
        AppRun.putFeaturesDialogAway(phone);

        // a silent spell: the one watchdog left after the retry reconnects once, then the link stays
        phone.bcu.silent = true;
        // Going silent again makes the watchdog reconnect, and the count reaches 3.
        assertTrue(phone.runUntil(() -> phone.bcu.connections == 3, 30000));
        phone.bcu.silent = false;
        // 25 s with the BCU answering: a second watchdog would add another link, so the count must
        // stay at 3.
        phone.run(25000);
        assertEquals(3, phone.bcu.connections);

        phone.tap(((HomeFragment) phone.fragment()).lightButton.getClickableImageView());
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof LightControlFragment, 5000));
        phone.tap(((LightControlFragment) phone.fragment()).powerToggle.getClickableImageView());
        assertTrue(phone.runUntil(() -> phone.bcu.received.contains("LS 1"), 5000));
    }
}
