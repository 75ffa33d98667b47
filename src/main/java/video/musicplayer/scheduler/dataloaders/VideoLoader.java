/*
 * Lists every video in the media library, sorted by title. Each becomes a Video holding its id,
 * title, duration text and the content URI used to open it.
 */
package video.musicplayer.scheduler.dataloaders;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Locale;

import video.musicplayer.scheduler.models.Video;

public class VideoLoader {

    /**
     * Each video keeps its content URI; the duration (milliseconds) becomes "m:ss" text.
     */
    public static ArrayList<Video> getAllVideos(Context context) {
        ArrayList<Video> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // Integer division drops the milliseconds, so 125999 becomes 125 s and then
                // "2:05". Minutes are not split into hours, so 3725 s becomes "62:05". Locale.US
                // keeps the digits ASCII.
                long seconds = cursor.getLong(2) / 1000;
                videos.add(new Video(id, cursor.getString(1),
                        String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60),
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)));
            }
            cursor.close();
        }
        return videos;
    }
}
