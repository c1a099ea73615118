/*
 * Stand-in for the phone's media store (the system's MediaProvider, authority "media"), which
 * Robolectric does not have. Each query scans the phone's music folder, as the media scanner
 * would, into a fresh table (path, title from the file name, duration from the WAV header) and
 * answers it with SQLite, so the app gets the columns, selection and order it asks for. Every file
 * scanned is also made known to Robolectric's MediaPlayer shadow, which plays the host player's
 * part: its length, and a short preparation delay.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;

public class MediaStoreStandIn extends ContentProvider
{
    /** How long the host player takes to prepare a file. */
    public static final int PREPARATION_MS = 50;

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
    {
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        try
        {
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, duration INTEGER, is_music INTEGER)");
            final File[] files = Phone.musicFolder().listFiles();
            for (final File file : files == null ? new File[0] : files)
            {
                final int millis = wavMillis(file);
                if (millis < 0)
                {
                    continue;
                }
                final ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", file.getName());
                row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
                row.put("duration", millis);
                row.put("is_music", 1);
                db.insert("audio", null, row);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(millis, PREPARATION_MS));
            }
            // copied out, so the table can go
            try (Cursor found = db.query("audio", projection, selection, selectionArgs, null, null, sortOrder))
            {
                final MatrixCursor answer = new MatrixCursor(found.getColumnNames());
                while (found.moveToNext())
                {
                    final Object[] values = new Object[found.getColumnCount()];
                    for (int i = 0; i < values.length; i++)
                    {
                        values[i] = found.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) found.getLong(i) : found.getString(i);
                    }
                    answer.addRow(values);
                }
                return answer;
            }
        }
        finally
        {
            db.close();
        }
    }

    /** The length of a PCM WAV file from its header, or -1 for anything else. */
    private static int wavMillis(final File file)
    {
        try (RandomAccessFile in = new RandomAccessFile(file, "r"))
        {
            final byte[] header = new byte[44];
            in.readFully(header);
            if (!new String(header, 0, 4, "US-ASCII").equals("RIFF") || !new String(header, 8, 4, "US-ASCII").equals("WAVE"))
            {
                return -1;
            }
            final long byteRate = le(header, 28), dataBytes = le(header, 40);
            return (int) (dataBytes * 1000 / byteRate);
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    private static long le(final byte[] bytes, final int at)
    {
        return (bytes[at] & 0xffL) | (bytes[at + 1] & 0xffL) << 8 | (bytes[at + 2] & 0xffL) << 16 | (bytes[at + 3] & 0xffL) << 24;
    }

    @Override
    public String getType(final Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values)
    {
        throw new UnsupportedOperationException("the app only reads the media store");
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        throw new UnsupportedOperationException("the app only reads the media store");
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
    {
        throw new UnsupportedOperationException("the app only reads the media store");
    }
}
