/*
 * Creates and versions the SQLite file holding the profiles table, whose column order matches the
 * repository's projection.
 */
package app.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProfileDbHelper extends SQLiteOpenHelper {

    public ProfileDbHelper(Context context) {
        // Schema version 3; raising this number triggers onUpgrade on the next open.
        super(context, "profile.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE profiles(_name text primary key, colorRed integer,colorGreen integer,colorBlue integer,lightCenterPointX integer,lightCenterPointY integer,lightTouchPointX integer,lightTouchPointY integer,lightAngelCurrent real, isLightInner integer, lightIntensity integer, isLightScenarioOn integer,steamTemperature integer,steamDuration integer,soundVolume real,isShuffel integer,isRepeatTrack integer,titleNameList text,artistNameList text,albumNameList text,trackPathList text,currentTrackPosition integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String message = "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data";
        // The table is dropped and recreated empty, so every stored profile is lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS profiles");
        onCreate(db);
    }

}
