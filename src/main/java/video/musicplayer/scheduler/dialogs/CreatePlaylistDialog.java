/*
 * Asks the user for a name, creates a playlist under it through MusicPlayer, and then either adds
 * the song ids passed in the "songs" argument or, when there are none, shows a confirmation toast.
 * The three factories all end in the long-array version, so a null song becomes an empty array
 * rather than a missing argument. When the dialog's parent fragment is a PlaylistFragment, that
 * fragment is given the new playlist id so it can refresh.
 */
package video.musicplayer.scheduler.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import video.musicplayer.scheduler.MusicPlayer;
import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.fragments.PlaylistFragment;
import video.musicplayer.scheduler.models.Song;

public class CreatePlaylistDialog extends DialogFragment {

    @NonNull
    public static CreatePlaylistDialog newInstance() {
        return newInstance((Song) null);
    }

    @NonNull
    public static CreatePlaylistDialog newInstance(Song song) {
        // A null song yields a zero-length array, which the input callback treats the same as no
        // songs and answers with the created toast.
        long[] list = song == null ? new long[0] : new long[]{song.id};
        return newInstance(list);
    }

    @NonNull
    public static CreatePlaylistDialog newInstance(long[] songs) {
        CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        Bundle args = new Bundle();
        args.putLongArray("songs", songs);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .positiveText(R.string.create)
                .negativeText(R.string.can)
                .input(getString(R.string.playlist_name), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        final long[] songs = getArguments().getLongArray("songs");
                        long playlistId = MusicPlayer.createPlaylist(getActivity(), input.toString());
                        // createPlaylist signals failure with -1; only a real id goes on to
                        // receive songs or to be passed to the parent fragment.
                        if (playlistId != -1) {
                            if (songs == null || songs.length == 0) {
                                Toast.makeText(getActivity(), R.string.playlist_created, Toast.LENGTH_SHORT).show();
                            } else {
                                MusicPlayer.addToPlaylist(getActivity(), songs, playlistId);
                            }
                            if (getParentFragment() instanceof PlaylistFragment) {
                                ((PlaylistFragment) getParentFragment()).updatePlaylists(playlistId);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Unable to create playlist", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .build();
    }
}
