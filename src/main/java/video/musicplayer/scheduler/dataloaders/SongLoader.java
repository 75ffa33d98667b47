/*
 * Each public query goes through getSongs. Only the URI, the id column, the filter and the sort
 * order differ, and all of them read the same six columns. Albums sort by track number, artists
 * and the full list by title, and playlists by play order. Each row becomes a Song built from its
 * columns by position.
 */
package video.musicplayer.scheduler.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import video.musicplayer.scheduler.models.Song;

/**
 * Songs of the media library: music rows with a title only.
 */
public class SongLoader {

    /**
     * IS_MUSIC=1 leaves out audio that is not flagged as music. In SQL a NULL title compared with
     * != '' is not true, so rows with a NULL title are dropped as well as rows with an empty one.
     */
    private static final String SELECTION = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''";

    public static List<Song> getAllSongs(Context context) {
        return getSongs(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                SELECTION, null, MediaStore.Audio.Media.TITLE);
    }

    public static List<Song> getSongsForAlbum(Context context, long albumId) {
        // The album id is bound as an argument rather than joined into the text, and the result is
        // sorted by track number.
        return getSongs(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                SELECTION + " AND " + MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{String.valueOf(albumId)},
                MediaStore.Audio.Media.TRACK);
    }

    public static List<Song> getSongsForArtist(Context context, long artistId) {
        return getSongs(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
                SELECTION + " AND " + MediaStore.Audio.Media.ARTIST_ID + "=?", new String[]{String.valueOf(artistId)},
                MediaStore.Audio.Media.TITLE);
    }

    /**
     * A playlist's member rows carry the song's id as audio_id, in play order.
     */
    public static List<Song> getSongsInPlaylist(Context context, long playlistId) {
        // Playlist rows skip SELECTION, so a member that is not flagged as music, or has no title,
        // still appears here.
        return getSongs(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    private static List<Song> getSongs(Context context, Uri uri, String idColumn, String selection,
                                       String[] selectionArgs, String sortOrder) {
        List<Song> songs = new ArrayList<>();
        // The order of this projection fixes the indexes read below, and the first column is
        // whichever id column the caller passes.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{idColumn, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
                        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM},
                selection, selectionArgs, sortOrder);
        // A null cursor gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5)));
            }
            cursor.close();
        }
        return songs;
    }
}
