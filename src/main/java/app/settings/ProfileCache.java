package app.settings;

import android.graphics.Point;

import com.syrivan.spashowers.data.AppData;

import app.model.DisplayConfig;
import app.model.RgbColor;

import java.util.Iterator;

/*
Keeps one profile record loaded from the profile database. Changes are written back
when another profile is loaded or the cached profile is cleared.
 */
public class ProfileCache
{
    /**
     * Building the instance opens the database with AppData.appContext, so that context must be
     * set before this class is first used.
     */
    public static ProfileCache instance = new ProfileCache();

    public static ProfileRepository db;

    public static DisplayConfig profile;

    public static boolean migrated = false;

    public ProfileCache()
    {
        db = new ProfileRepository(AppData.appContext);
        db.open();
    }

    /*
    Closes the database; the next getInstance call runs the database setup again.
     */
    public static void closeDatabase()
    {
        db.db.close();
        migrated = false;
    }

    /**
     * Only one profile is cached. Asking for a different name saves the cached one first, so edits
     * made through the setters persist only at that point or in clearCachedProfile.
     */
    public final DisplayConfig loadProfile(String profileName)
    {
        if (profile != null)
        {
            // Names are compared exactly; a null label throws here.
            if (profile.label.equals(profileName)) {
                return profile;
            }

            db.update(profile);
        }
        profile = db.findProfile(profileName);

        return profile;
    }

    public boolean isProfileScenarioOn(String profileName)
    {
        DisplayConfig localFXData = loadProfile(profileName);

        SettingsStore.instance.isSoundEnabled();

        return localFXData.enabled;
    }

    public int getProfileBrightness(String profileName)
    {
        return loadProfile(profileName).threshold;
    }

    public int getProfileDuration(String profileName)
    {
        return loadProfile(profileName).duration;
    }

    public int getProfileTemperature(String profileName) {
        return loadProfile(profileName).speed;
    }

    public void setProfilePosition(String profileName, Point value)
    {
        DisplayConfig localFXData = loadProfile(profileName);
        localFXData.originX = value.x;
        localFXData.originY = value.y;
    }

    public RgbColor getProfileColors(String profileName)
    {
        DisplayConfig localFXData = loadProfile(profileName);
        // Colour is stored in brightness, saturation and hueShift as red, green and blue, matching
        // setProfileColors.
        return new RgbColor(localFXData.brightness, localFXData.saturation, localFXData.hueShift);
    }

    public void setProfileLightInner(String profileName, boolean settingToSet)
    {
        loadProfile(profileName).active = settingToSet;
    }

    public void setProfileDuration(String profileName, int minutes)
    {
        loadProfile(profileName).duration = minutes;
    }

    public void setProfileScenarioOn(String profileName, boolean settingToSet)
    {
        loadProfile(profileName).enabled = settingToSet;
        SettingsStore.instance.isSoundEnabled();
    }

    public void setProfileTouchPoint(String profileName, Point point)
    {
        DisplayConfig localFXData = loadProfile(profileName);
        localFXData.segmentCount = point.x;
        localFXData.segmentLength = point.y;
    }

    public void setProfileColors(String profileName, RgbColor rgbColor)
    {
        DisplayConfig localFXData = loadProfile(profileName);
        localFXData.brightness = rgbColor.red;
        localFXData.saturation =  rgbColor.green;
        localFXData.hueShift = rgbColor.blue;
    }

    /*
    Caps the stored temperature of every profile at 11 and saves the changed profiles.
     */
    public void clampProfileTemperatures()
    {
        // Each profile is saved only when its speed exceeds 11, so profiles already in range are
        // not rewritten.
        Iterator localIterator = db.getAllProfiles().iterator();
        while (true)
        {
            if (!localIterator.hasNext()) {
                break;
            }
            DisplayConfig localFXData = (DisplayConfig)localIterator.next();
            if (localFXData.speed > 11)
            {
                localFXData.speed = 11;
                db.update(localFXData);
            }
        }
    }

    public void setProfileSteamRate(String profileName, float progress)
    {
        loadProfile(profileName).progress = progress;
    }

    public void setProfileBrightness(String profileName, int threshold)
    {
        loadProfile(profileName).threshold = threshold;
    }

    /**
     * Both branches open the database, so every call runs the database setup; migrated only records
     * that it has run since the last closeDatabase.
     */
    public static ProfileCache getInstance()
    {
        if (!migrated)
        {
            db.open();
            migrated = true;
        }
        else
        {
            db.open();
        }
        return instance;
    }

    /**
     * With nothing cached, profile is null here and null is handed to update.
     */
    public void clearCachedProfile()
    {
        db.update(profile);
        profile = null;
    }
}
