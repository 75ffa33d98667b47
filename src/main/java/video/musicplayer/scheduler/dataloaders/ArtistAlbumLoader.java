/*
 * Reads an artist's albums from the media library's per-artist album table, sorted by album name,
 * and turns each row into an Album holding its id and name. A null cursor gives an empty list.
 */
package video.musicplayer.scheduler.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import video.musicplayer.scheduler.models.Album;

public class ArtistAlbumLoader {

    public static ArrayList<Album> getAlbumsForArtist(Context context, long artistId) {
        ArrayList<Album> albums = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.Albums.getContentUri("external", artistId),
                new String[]{MediaStore.Audio.Artists.Albums.ALBUM_ID, MediaStore.Audio.Artists.Albums.ALBUM},
                null, null, MediaStore.Audio.Artists.Albums.ALBUM);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indexes follow the projection: 0 is the album id and 1 the album name.
                albums.add(new Album(cursor.getLong(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return albums;
    }
}
