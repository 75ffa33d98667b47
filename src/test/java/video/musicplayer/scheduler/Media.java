/*
 * Static helpers that give tests a media library and playable media. install registers
 * MediaStoreProvider under the "media" authority and makes ShadowMediaPlayer report 180000 ms for
 * any data source; song and video then insert rows through the app's content resolver and return
 * the new row id parsed from the inserted URI. install is called first, so the inserts reach the
 * registered provider.
 */
package video.musicplayer.scheduler;

import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.mediastore.MediaStoreProvider;

/** Test helper doing the device's part: a media library (the MediaStore stand-in) and playable media. */
public final class Media {

    /**
     * Private constructor: the class is only a holder of static helpers.
     */
    private Media() {
    }

    /** Registers the MediaStore stand-in and lets ShadowMediaPlayer play any data source. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Every data source reports a 180000 ms duration and no preparation delay, the same length
        // that song stores in its rows.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /**
     * The artist and album ids are stored exactly as given, so songs that share an id share an
     * artist or album.
     */
    public static long song(String title, String artist, long artistId, String album, long albumId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("artist_id", artistId);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("duration", 180000);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
    }

    /**
     * The duration is given by the caller in milliseconds, for example 245000 for a clip of four
     * minutes five seconds.
     */
    public static long video(String title, long duration) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("duration", duration);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
    }
}
