/*
 * Stores display profiles as rows of the SQLite table profiles, one row per profile, keyed by its
 * name. The constructor only builds the helper. open() must run before any other call, because
 * every query and write goes through the db field, which stays null until then. Writes copy each
 * DisplayConfig field into a named column, and reads rebuild a profile purely by column position.
 * So columnNames, the table schema and readProfile must list the same 22 columns in the same
 * order.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.DisplayConfig;

import java.util.ArrayList;
import java.util.List;

public class ProfileRepository {

    /**
     * Closing this helper from outside, as the profile list does in onPause, leaves db pointing at
     * a closed database until open() runs again.
     */
    public ProfileDbHelper dbHelper;
    /**
     * Assigned only by open(). Callers may also run statements on it directly, such as the delete
     * in the profile list.
     */
    public SQLiteDatabase db;

    /**
     * Projection for every query. readProfile reads by index into this array, so adding or
     * reordering a name here shifts every field read after it.
     */
    public String[] columnNames = new String[] { "_name",
            "colorRed", "colorGreen", "colorBlue", "lightCenterPointX",
            "lightCenterPointY", "lightTouchPointX", "lightTouchPointY",
            "lightAngelCurrent", "isLightInner", "lightIntensity", "isLightScenarioOn",
            "steamTemperature", "steamDuration", "soundVolume",
            "isShuffel", "isRepeatTrack", "titleNameList", "artistNameList", "albumNameList", "trackPathList",
            "currentTrackPosition"};

    public ProfileRepository(Context context) {
        dbHelper = new ProfileDbHelper(context);
    }

    public void open() {
        // getWritableDatabase runs the helper's onCreate the first time the database file is
        // created, and returns the cached database on later calls while it is still open.
        db = dbHelper.getWritableDatabase();
    }

    public void insert(DisplayConfig profile) {

        ContentValues values = new ContentValues();
        values.put("_name", profile.label);
        values.put("colorRed", profile.brightness);
        values.put("colorGreen", profile.saturation);
        values.put("colorBlue", profile.hueShift);
        values.put("lightCenterPointX", profile.originX);
        values.put("lightCenterPointY", profile.originY);
        values.put("lightTouchPointX", profile.segmentCount);
        values.put("lightTouchPointY", profile.segmentLength);
        values.put("lightAngelCurrent", profile.progress);
        // Booleans are stored as 1 or 0 because SQLite has no boolean column type; readProfile
        // turns any non-zero value back into true.
        values.put("isLightInner", (profile.active ? 1 : 0));
        values.put("lightIntensity", profile.threshold);
        values.put("isLightScenarioOn", (profile.enabled ? 1 : 0));
        values.put("steamTemperature", profile.speed);
        values.put("steamDuration", profile.duration);
        values.put("soundVolume", profile.scale);
        values.put("isShuffel", (profile.paused ? 1 : 0));
        values.put("isRepeatTrack", (profile.reversed ? 1 : 0));
        values.put("titleNameList", profile.suffix);
        values.put("artistNameList", profile.separator);
        values.put("albumNameList", profile.placeholder);
        values.put("trackPathList", profile.prefix);
        values.put("currentTrackPosition", profile.mode);

        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, for
        // example when the name already exists, since _name is the primary key.
        long insertId = db.insert("profiles", null, values);

        String message;
        if (insertId == -1) {
            message = "DatabaseError: Konnte folgendes Profile nicht erstellen: " + profile.label;
        } else {
            message = "Database: Profile erstellt: " + profile.label;
        }
    }

    /**
     * Overwrites every column of the row whose name equals profile.label. The name is written back
     * unchanged, so this cannot rename a profile.
     */
    public void update(DisplayConfig profile) {

        String[] whereArgs = { profile.label };

        ContentValues values = new ContentValues();
        values.put("_name", profile.label);
        values.put("colorRed", profile.brightness);
        values.put("colorGreen", profile.saturation);
        values.put("colorBlue", profile.hueShift);
        values.put("lightCenterPointX", profile.originX);
        values.put("lightCenterPointY", profile.originY);
        values.put("lightTouchPointX", profile.segmentCount);
        values.put("lightTouchPointY", profile.segmentLength);
        values.put("lightAngelCurrent", profile.progress);
        values.put("isLightInner", profile.active ? 1 : 0);
        values.put("lightIntensity", profile.threshold);
        values.put("isLightScenarioOn", profile.enabled ? 1 : 0);
        values.put("steamTemperature", profile.speed);
        values.put("steamDuration", profile.duration);
        values.put("soundVolume", profile.scale);
        values.put("isShuffel", profile.paused ? 1 : 0);
        values.put("isRepeatTrack", profile.reversed ? 1 : 0);
        values.put("titleNameList", profile.suffix);
        values.put("artistNameList", profile.separator);
        values.put("albumNameList", profile.placeholder);
        values.put("trackPathList", profile.prefix);
        values.put("currentTrackPosition", profile.mode);

        // Returns 0 when no row has that name; no row is inserted in that case.
        int numberOfAffectedRows =  db.update("profiles", values, "_name=?", whereArgs);
        String message;
        if (numberOfAffectedRows == 0) {
            message = "DatabaseError: Konnte folgendes Profile nicht updaten: " + profile.label;
        } else {
            message = "Database: Profile upgedated: " + profile.label;
        }
    }

    /**
     * Returns the profile with exactly this name, or null when there is none. Because _name is the
     * primary key, the query yields at most one row.
     */
    public DisplayConfig findProfile(String name) {
        String[] whereArgs = { name };
        Cursor cursor= db.query("profiles",columnNames, "_name =? ",whereArgs, null, null, null);
        cursor.moveToFirst();
        DisplayConfig profile = null;
        // isAfterLast is true for an empty cursor, so null is returned when no row matched.
        if (!cursor.isAfterLast()) {
            profile = readProfile(cursor);
            String message = "Database: Profile gelesen: " + profile.label;
        }
        cursor.close();
        return profile;
    }


    /**
     * Returns every stored profile in the order SQLite yields them, since no ordering is
     * requested. An empty table gives an empty list, never null.
     */
    public List<DisplayConfig> getAllProfiles() {
        List<DisplayConfig> profiles = new ArrayList<DisplayConfig>();

        Cursor cursor = db.query("profiles",
                columnNames, null, null, null,
                null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DisplayConfig profile = readProfile(cursor);
            profiles.add(profile);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        String message = "Database: getAllProfile: " + profiles.size() + " Profile gelesen";
        return profiles;
    }

    /**
     * Builds a new DisplayConfig from the cursor's current row, reading each field by its position
     * in columnNames. Columns 0 and 17 to 20 are text and columns 8 and 14 are read as floats. The
     * flags at 9, 11, 15 and 16 become true for any non-zero value, and the rest are ints.
     */
    public final DisplayConfig readProfile(Cursor cursor) {
        DisplayConfig profile = new DisplayConfig();
        profile.label = cursor.getString(0);
        profile.brightness = cursor.getInt(1);
        profile.saturation = cursor.getInt(2);
        profile.hueShift = cursor.getInt(3);
        profile.originX = cursor.getInt(4);
        profile.originY = cursor.getInt(5);
        profile.segmentCount = cursor.getInt(6);
        profile.segmentLength = cursor.getInt(7);
        profile.progress = cursor.getFloat(8);
        profile.active = cursor.getInt(9) != 0;
        profile.threshold = cursor.getInt(10);
        profile.enabled = cursor.getInt(11) != 0;
        profile.speed = cursor.getInt(12);
        profile.duration = cursor.getInt(13);
        profile.scale = cursor.getFloat(14);
        profile.paused = cursor.getInt(15) != 0;
        profile.reversed = cursor.getInt(16) != 0;
        profile.suffix = cursor.getString(17);
        profile.separator = cursor.getString(18);
        profile.placeholder = cursor.getString(19);
        profile.prefix = cursor.getString(20);
        profile.mode = cursor.getInt(21);
        return profile;
    }
}
