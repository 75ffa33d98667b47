// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric does not
// have: an in-memory SQLite database with the standard MediaStore column names. Tests and the start
// example register it (Robolectric.setupContentProvider(MediaStoreProvider.class, "media")) and
// fill it through getContentResolver().insert(...); the app never registers it.
//
// content://media/<volume>/<audio|video>/<collection>[/<id>[/<collection>[/<id>]]] maps to a table
// named <audio|video>_<last collection>; the ids in the path become conditions:
//   audio/media[/id], video/media[/id]         audio and video rows (read and write)
//   audio/playlists[/id]                       playlists (read and write)
//   audio/playlists/<id>/members[/id]          that playlist's members (read and write); reads join
//                                              each member's audio columns, as the real provider does
//   audio/albums[/id], audio/artists/<id>/albums
//                                              albums, read only, derived from the audio rows
package stubs.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final String MEDIA_COLUMNS = "_data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT,"
            + " date_added INTEGER, date_modified INTEGER, title TEXT, duration INTEGER";
    private static final String AUDIO_COLUMNS = "_data, _display_name, _size, mime_type, date_added, date_modified,"
            + " title, duration, artist, artist_id, album, album_id, track, year, is_music";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio_media (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + MEDIA_COLUMNS
                + ", artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, track INTEGER, year INTEGER,"
                + " is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE video_media (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + MEDIA_COLUMNS + ")");
        db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE audio_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                + " audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW audio_members_view AS SELECT m._id AS _id, playlist_id, audio_id, play_order, "
                + AUDIO_COLUMNS + " FROM audio_members m JOIN audio_media a ON a._id = m.audio_id");
        db.execSQL("CREATE VIEW audio_albums AS SELECT album_id AS _id, album_id, album, artist, artist_id,"
                + " COUNT(*) AS numsongs, MIN(year) AS minyear FROM audio_media GROUP BY album_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.query(table.equals("audio_members") ? "audio_members_view" : table, projection, where,
                args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> segments = uri.getPathSegments();
        ContentValues row = new ContentValues(values);
        if (segments.size() > 4) {
            row.put(parentColumn(uri), Long.parseLong(segments.get(3)));
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.delete(table(uri), where, args.toArray(new String[0]));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.update(table(uri), values, where, args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.get(1) + "_" + segments.get(segments.size() > 4 ? 4 : 2);
    }

    // artists/<id>/... -> artist_id, playlists/<id>/... -> playlist_id
    private static String parentColumn(Uri uri) {
        String parent = uri.getPathSegments().get(2);
        return parent.substring(0, parent.length() - 1) + "_id";
    }

    // The ids in the path come first, then the caller's own selection; args receives their values.
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> segments = uri.getPathSegments();
        List<String> conditions = new ArrayList<>();
        if (segments.size() > 4) {
            conditions.add(parentColumn(uri) + "=?");
            args.add(segments.get(3));
        }
        if (segments.size() == 4 || segments.size() == 6) {
            conditions.add("_id=?");
            args.add(uri.getLastPathSegment());
        }
        if (selection != null) {
            conditions.add("(" + selection + ")");
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return conditions.isEmpty() ? null : String.join(" AND ", conditions);
    }
}
