package app;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.syrivan.spashowers.StartActivity;

import bcu.BcuStandIn;
import java.util.function.Consumer;
import phone.Phone;

/** Starts the app from its launcher with the BCU stand-in, as the tests' common first step. */
public final class AppRun
{
    private AppRun()
    {
    }

    /** Launches the app and runs it until the given screen shows. */
    public static Phone startUntil(final Class<? extends Fragment> screen)
    {
        return startUntil(screen, bcu -> { });
    }

    /** Launches the app with the BCU in the given state and runs it until the given screen shows. */
    public static Phone startUntil(final Class<? extends Fragment> screen, final Consumer<BcuStandIn> state)
    {
        final Phone phone = new Phone(Phone.BCU_NAME);
        state.accept(phone.bcu);
        phone.launch(StartActivity.class);
        assertTrue("not shown: " + screen.getSimpleName() + "\n" + phone.describe(),
                phone.runUntil(() -> screen.isInstance(phone.fragment()), 20000));
        return phone;
    }

    /** Starts the app and closes the first-run features dialog on the home screen. */
    public static Phone home()
    {
        return home(bcu -> { });
    }

    /** Starts the app with the BCU in the given state and closes the features dialog on home. */
    public static Phone home(final Consumer<BcuStandIn> state)
    {
        final Phone phone = startUntil(app.fragments.HomeFragment.class, state);
        assertTrue(phone.runUntil(() -> phone.dialog() != null, 5000));
        phone.tap("notification_dialog_three");
        return phone;
    }
}
