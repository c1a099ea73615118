package app.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.settings.SettingsStore;

import com.syrivan.spashowers.R;
import com.syrivan.spashowers.StartActivity;
import com.syrivan.spashowers.data.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for notifications, the app language and the device's music list.
 */
public class NotificationChannelHelper {

    /**
     * The device's language as it was before the app changed the default locale.
     */
    public static final Locale deviceLocale = Locale.getDefault();

    /**
     * Language codes as stored in the settings: 0 English, 1 German, 2 the device's language,
     * 3 French. Any other code falls back to the device's language.
     */
    public static Locale localeFor(int language) {
        switch (language) {
            case 0:
                return Locale.ENGLISH;
            case 1:
                return Locale.GERMAN;
            case 3:
                return Locale.FRENCH;
            default:
                return deviceLocale;
        }
    }

    /**
     * Channels exist from Android 8 (SDK 26) on; earlier versions need none.
     */
    public static void createChannel(Context context, String id, String name, int importance) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }

    /**
     * Makes the language the default and updates the resources of the activity and of the given
     * context, so their texts switch at once.
     */
    public static void applyLanguage(int language, Activity activity, Context context) {
        Locale locale = localeFor(language);
        Locale.setDefault(locale);
        for (Resources resources : new Resources[] { activity.getResources(), context.getResources() }) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Reads the device's music (sorted by title) once storage access is granted: the paths become
     * the track list, the titles the name list, and hotel music is enabled.
     */
    public static void loadMusicList() {
        List<String> paths = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        Cursor cursor = AppData.appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE },
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // The resolver returns null when no media provider answers.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                titles.add(cursor.getString(1));
            }
            cursor.close();
        }
        SettingsStore.instance.setTrackPaths(paths);
        AppData.setNameList(titles);
        AppData.hotelMusicEnabled = true;
    }

    public static void showNoTracksNotice() {
        Toast.makeText(AppData.appContext, R.string.no_tracks_selected, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the foreground service's notification (same channel and id 1) again, with the current
     * profile name as its text.
     */
    public static void refreshNotification() {
        Context context = AppData.appContext;
        Intent intent = new Intent(context, StartActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "SYRIVAN_SPA_FOREGROUND_SERVICE_NOTIFICATION_CHANNEL");
        builder.setContentTitle(context.getString(R.string.app_name_normal));
        builder.setContentText(AppData.profileName);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }
}
