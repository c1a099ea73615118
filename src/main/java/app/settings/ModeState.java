package app.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syrivan.spashowers.data.AppData;

import java.util.List;

/*
Shared preferences of the app and the two mode flags kept in them (hotel mode, profile mode).
 */
public class ModeState
{
    public static final ModeState instance = new ModeState();

    public SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppData.appContext);

    public boolean isHotelMode()
    {
        return preferences.getBoolean("pref_hotel_mode", false);
    }

    public boolean isProfileMode()
    {
        return preferences.getBoolean("pref_profile_mode", false);
    }

    /**
     * The inverse of the split in SettingsStore.getTrackPaths. An empty list gives null, which
     * removes the stored list, so that no tracks count as none selected.
     */
    public String joinTrackPaths(List<String> paths)
    {
        return paths.isEmpty() ? null : TextUtils.join("\t", paths);
    }
}
