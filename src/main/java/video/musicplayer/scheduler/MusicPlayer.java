package video.musicplayer.scheduler;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import video.musicplayer.scheduler.utils.TimberUtils;

/**
 * The play queue: song ids of the media library played one after another through one MediaPlayer.
 * The source id and type the callers pass are not needed to play.
 */
public class MusicPlayer {

    private static final ArrayList<Long> mQueue = new ArrayList<>();
    private static int mQueuePosition = -1;
    private static MediaPlayer mPlayer;
    private static boolean mPrepared;
    private static Context mContext;

    /**
     * The list becomes the queue and the song at position plays (the first one for a negative
     * position, or after a forced shuffle).
     */
    public static void playAll(Context context, long[] list, int position, long sourceId,
                               TimberUtils.IdType sourceType, boolean forceShuffle) {
        mQueue.clear();
        for (long id : list) {
            mQueue.add(id);
        }
        if (forceShuffle) {
            Collections.shuffle(mQueue);
            position = 0;
        }
        play(context, Math.max(position, 0));
    }

    /**
     * The songs go right after the current one. With an empty queue they become the queue, and
     * the first of them the current song, which playOrPause starts.
     */
    public static void playNext(Context context, long[] list, long sourceId, TimberUtils.IdType sourceType) {
        mContext = context.getApplicationContext();
        for (int i = 0; i < list.length; i++) {
            mQueue.add(mQueuePosition + 1 + i, list[i]);
        }
        if (mQueuePosition < 0) {
            mQueuePosition = 0;
        }
    }

    /**
     * The songs go at the end of the queue; with an empty queue the first of them becomes the
     * current song, which playOrPause starts.
     */
    public static void addToQueue(Context context, long[] list, long sourceId, TimberUtils.IdType sourceType) {
        mContext = context.getApplicationContext();
        for (long id : list) {
            mQueue.add(id);
        }
        if (mQueuePosition < 0) {
            mQueuePosition = 0;
        }
    }

    public static long getCurrentAudioId() {
        return mQueuePosition >= 0 && mQueuePosition < mQueue.size() ? mQueue.get(mQueuePosition) : -1;
    }

    public static boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Pauses, resumes, or starts the current song when it has not been loaded yet.
     */
    public static void playOrPause() {
        if (isPlaying()) {
            mPlayer.pause();
        } else if (mPrepared) {
            mPlayer.start();
        } else if (getCurrentAudioId() != -1) {
            play(mContext, mQueuePosition);
        }
    }

    public static long[] getQueue() {
        long[] queue = new long[mQueue.size()];
        for (int i = 0; i < queue.length; i++) {
            queue[i] = mQueue.get(i);
        }
        return queue;
    }

    public static int getQueuePosition() {
        return mQueuePosition;
    }

    /**
     * At a song's end the next one in the queue plays; after the last one playback stops.
     */
    private static void play(Context context, int position) {
        mContext = context.getApplicationContext();
        mQueuePosition = position;
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mQueuePosition + 1 < mQueue.size()) {
                        play(mContext, mQueuePosition + 1);
                    }
                }
            });
        }
        mPlayer.reset();
        mPrepared = false;
        try {
            mPlayer.setDataSource(mContext, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mQueue.get(position)));
            mPlayer.prepare();
            mPrepared = true;
            mPlayer.start();
        } catch (IOException e) {
            Log.e("MusicPlayer", "Cannot play song " + mQueue.get(position), e);
        }
    }

    /**
     * Returns the new playlist's id, or -1 when the media library refuses it.
     */
    public static long createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        return uri != null ? ContentUris.parseId(uri) : -1;
    }

    /**
     * Appends the songs to the playlist, after its current members, and says so.
     */
    public static void addToPlaylist(Context context, long[] ids, long playlistId) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        int base = 0;
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null);
        if (cursor != null) {
            base = cursor.getCount();
            cursor.close();
        }
        ContentValues[] values = new ContentValues[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = new ContentValues();
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ids[i]);
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i);
        }
        resolver.bulkInsert(uri, values);
        Toast.makeText(context, R.string.added_to_playlist, Toast.LENGTH_SHORT).show();
    }
}
