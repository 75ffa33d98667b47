/*
 * Media-library helpers. Album art and track URIs are built by appending an id to a MediaStore
 * content URI, and sharing goes through one ACTION_SEND chooser for audio or video. Deletions run
 * through the content resolver. showDeleteDialog ties one confirmation both to the library
 * deletion and to the adapter update that follows it.
 */
package video.musicplayer.scheduler.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.adapters.BaseSongAdapter;

public class TimberUtils {

    public enum IdType {
        NA, Artist
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Asks first; on delete the songs leave the media library and the row at position leaves the
     * adapter. The rows after it are bound again, since their menus keep the position they were
     * bound at.
     */
    public static void showDeleteDialog(final Activity context, String name, final long[] list,
                                        final BaseSongAdapter<?> adapter, final int position) {
        new MaterialDialog.Builder(context)
                .title(name)
                .content(R.string.delete_song_msg)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Each id is deleted by its own _ID match. An empty array deletes nothing
                        // but still removes the adapter row.
                        for (long id : list) {
                            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(id)});
                        }
                        // The row is removed before notifying, so getItemCount already counts the
                        // shorter list. With 10 rows and position 3, the count is 9, and rows 3 to
                        // 8 (6 items) are rebound.
                        adapter.removeSongAt(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
                    }
                })
                .show();
    }

    public static void shareTrack(Context context, long id) {
        share(context, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), "audio/*");
    }

    public static void shareVideo(Context context, Uri uri) {
        share(context, uri, "video/*");
    }

    private static void share(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // A null chooser title keeps the system's default, and the stream extra carries the URI to
        // the chosen app.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        // Removes only the membership entry of that audio id in that playlist; the song itself
        // stays in the library.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", new String[]{String.valueOf(songId)});
    }
}
