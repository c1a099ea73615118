package app.link;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrivan.spashowers.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import b.b.a.bluetooth.ReadingThread;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class LinkLostAtStartTest
{
    @Test
    public void aReadErrorWhileTheStartReportsTheBcuOccupiedEndsTheReading() throws Exception
    {
        final Phone phone = new Phone(Phone.BCU_NAME);
        phone.bcu.silent = true;
        phone.launch(StartActivity.class);
        assertTrue(phone.runUntil(() -> phone.view("start_retry").getVisibility() == View.VISIBLE, 10000));
        final ReadingThread reader = ReadingThread.instance;
        // the BCU ends the link, which the app reads as a read error
        phone.bcu.hangUp();
        // the link is closed: the reading thread ends instead of failing one read after another
        assertTrue(phone.runUntil(() -> !reader.isAlive(), 5000));
    }
}
