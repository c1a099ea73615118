package app.steam;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrivan.spashowers.StartActivity;

import java.util.List;
import java.util.function.Consumer;

import app.fragments.HomeFragment;
import bcu.BcuStandIn;
import phone.Phone;

/** Steps the steam-job tests share. */
final class Steps
{
    private Steps()
    {
    }

    /** Starts the app with the BCU in the state the step gives it, and waits for the home screen. */
    static Phone start(final Consumer<BcuStandIn> unit)
    {
        final Phone phone = new Phone(Phone.BCU_NAME);
        unit.accept(phone.bcu);
        phone.launch(StartActivity.class);
        assertTrue(phone.describe(), phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 20000));
        return phone;
    }

    /** Home's steam (third) button, after closing the features dialog when it is up. */
    static View steamButton(final Phone phone)
    {
        if (phone.dialog() != null && phone.view("notification_dialog_three") != null)
        {
            phone.tap("notification_dialog_three");
        }
        return ((HomeFragment) phone.fragment()).steamButton.getClickableImageView();
    }

    /** Waits until the screen shows, and returns it. */
    static <T> T until(final Phone phone, final Class<T> screen, final long millis)
    {
        assertTrue("not shown: " + screen.getSimpleName() + "\n" + phone.describe(),
                phone.runUntil(() -> screen.isInstance(phone.fragment()), millis));
        return screen.cast(phone.fragment());
    }

    /** Waits until the BCU has received the command since the mark (a count of received commands). */
    static void received(final Phone phone, final int mark, final String command)
    {
        assertTrue(command + " not among " + since(phone, mark),
                phone.runUntil(() -> since(phone, mark).contains(command), 5000));
    }

    /** The commands the BCU received since the mark. */
    static List<String> since(final Phone phone, final int mark)
    {
        return phone.bcu.receivedSince(mark);
    }
}
