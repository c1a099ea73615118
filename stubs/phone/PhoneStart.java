/*
 * The README's start command: the phone (Robolectric), with the BCU stand-in bonded and three
 * tracks in its music folder, opens the app from its launcher, StartActivity, lets it run for some
 * seconds of real time (-Dstart.seconds, 12 by default), prints what the screen shows and saves
 * target/start.png (and target/start-dialog.png when a dialog is up).
 */
package phone;

import com.syrivan.spashowers.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart
{
    @Test
    public void start() throws Exception
    {
        final Phone phone = new Phone(Phone.BCU_NAME);
        for (final String track : new String[] { "Morning rain", "Sunrise", "Waves" })
        {
            phone.putMusic(track, 30000);
        }
        phone.launch(StartActivity.class);
        phone.run(Long.getLong("start.seconds", 12) * 1000);
        System.out.println(phone.describe());
        phone.screenshot(new File("target/start.png"));
        System.out.println("screenshot: target/start.png" + (phone.dialog() != null ? ", with the dialog: target/start-dialog.png" : ""));
    }
}
