package app;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.syrivan.spashowers.StartActivity;

import bcu.BcuStandIn;
import java.util.function.Consumer;
import org.robolectric.RuntimeEnvironment;

import app.model.DisplayConfig;
import app.settings.ProfileRepository;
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

    /** Starts the app and puts the first-run features dialog on the home screen away. */
    public static Phone home()
    {
        return home(bcu -> { });
    }

    /**
     * Starts the app with the BCU in the given state; on home, the user ticks "do not show again"
     * in the first-run features dialog, when it shows, and closes it.
     */
    public static Phone home(final Consumer<BcuStandIn> state)
    {
        final Phone phone = startUntil(app.fragments.HomeFragment.class, state);
        putFeaturesDialogAway(phone);
        return phone;
    }

    /** On home, ticks "do not show again" in the first-run features dialog, when it shows, and closes it. */
    public static void putFeaturesDialogAway(final Phone phone)
    {
        if (phone.runUntil(() -> phone.dialog() != null, 3000))
        {
            phone.tap("notification_dialog_check");
            phone.tap("notification_dialog_three");
        }
    }

    /** The app's default preferences, where it keeps its settings and modes. */
    public static SharedPreferences preferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The profiles table of the app's profile.db, opened through the app's own repository. */
    public static ProfileRepository profiles()
    {
        final ProfileRepository repository = new ProfileRepository(RuntimeEnvironment.getApplication());
        repository.open();
        return repository;
    }

    /** A profile as the app creates it, with a colour, a scenario flag and a brightness. */
    public static DisplayConfig profile(final String name, final int red, final int green, final int blue, final boolean scenario, final int brightness)
    {
        final DisplayConfig profile = new DisplayConfig(name);
        profile.brightness = red;
        profile.saturation = green;
        profile.hueShift = blue;
        profile.enabled = scenario;
        profile.threshold = brightness;
        return profile;
    }
}
