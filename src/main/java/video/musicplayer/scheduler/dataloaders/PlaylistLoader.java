/*
 * Reads the id and name of every playlist in the media library in one query, sorted by name, and
 * wraps each row as a Playlist.
 */
package video.musicplayer.scheduler.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import video.musicplayer.scheduler.models.Playlist;

/**
 * The media library's playlists, by name. The app has no built-in playlists, so defaultIncluded
 * adds nothing.
 */
public class PlaylistLoader {

    public static List<Playlist> getPlaylists(Context context, boolean defaultIncluded) {
        List<Playlist> playlists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME);
        // A null cursor leaves the list empty, so callers get an empty list rather than null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indexes follow the projection: 0 is the playlist id and 1 its name.
                playlists.add(new Playlist(cursor.getLong(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return playlists;
    }
}
