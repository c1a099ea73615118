package app.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.PreferenceManager;

import com.syrivan.spashowers.StartActivity;

import app.fragments.HomeFragment;
import phone.Phone;

import java.util.ArrayList;
import java.util.List;

/** A phone set up in a hotel: music on it, storage access allowed and hotel mode switched on before this start. */
final class HotelPhone
{
    private HotelPhone()
    {
    }

    /** Starts the app on such a phone, with tracks "Track A", "Track B"... of the given lengths. */
    static Phone start(final int... trackMillis) throws Exception
    {
        final Phone phone = new Phone(Phone.BCU_NAME);
        for (int i = 0; i < trackMillis.length; i++)
        {
            phone.putMusic("Track " + (char) ('A' + i), trackMillis[i]);
        }
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("pref_hotel_mode", true).commit();
        phone.launch(StartActivity.class);
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 20000));
        phone.tapText("Close"); // the features dialog
        return phone;
    }

    /** The music commands (AS, AV) the BCU got from the given index on. */
    static List<String> musicCommands(final Phone phone, final int from)
    {
        final List<String> found = new ArrayList<String>();
        for (final String command : phone.bcu.receivedSince(from))
        {
            if (command.startsWith("AS") || command.startsWith("AV"))
            {
                found.add(command);
            }
        }
        return found;
    }

    static void tapMusic(final Phone phone)
    {
        phone.tap(((HomeFragment) phone.fragment()).musicButton.getClickableImageView());
    }
}
