/*
 * Shows the track MusicPlayer reports as current, looked up by its audio id in the media library,
 * and a button that toggles playback. The views are found once in onCreateView, and updateviews
 * fills them. It runs on each resume and again right after each tap, so the button label follows
 * the new playing state at once.
 */
package video.musicplayer.scheduler.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import video.musicplayer.scheduler.MusicPlayer;
import video.musicplayer.scheduler.R;

/**
 * The current song's title and artist, with a play/pause button.
 */
public class NowPlayingFragment extends Fragment {
    TextView songtitle, songartist;
    Button playpausebtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_nowplaying, container, false);
        songtitle = rootview.findViewById(R.id.song_title);
        songartist = rootview.findViewById(R.id.song_artist);
        playpausebtn = rootview.findViewById(R.id.playpausebtn);
        playpausebtn.setOnClickListener(v -> {
            MusicPlayer.playOrPause();
            updateviews();
        });
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateviews();
    }

    void updateviews() {
        // Asks the external audio table for just title and artist of the row whose _ID equals the
        // current audio id, passed as a selection argument. Columns come back in projection order,
        // so index 0 is the title and 1 the artist.
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(MusicPlayer.getCurrentAudioId())}, null);
        if (cursor != null) {
            // With no matching row, the text views keep whatever they showed before.
            if (cursor.moveToFirst()) {
                songtitle.setText(cursor.getString(0));
                songartist.setText(cursor.getString(1));
            }
            cursor.close();
        }
        // This runs even when the query returns null or no row, since the label depends only on
        // the player state.
        playpausebtn.setText(MusicPlayer.isPlaying() ? R.string.nowplaying_pause : R.string.nowplaying_play);
    }
}
