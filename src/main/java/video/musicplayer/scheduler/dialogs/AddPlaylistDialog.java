/*
 * Shows a list dialog for putting a set of song ids into a playlist: the first entry opens a
 * dialog for a new playlist, and each later entry names an existing playlist. The ids travel in
 * the fragment arguments under the key "songs", so the dialog is built through the factory methods
 * and the ids survive the fragment being recreated. Playlists are loaded once when the dialog is
 * built, and a tapped position maps back into that same list.
 */
package video.musicplayer.scheduler.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import video.musicplayer.scheduler.MusicPlayer;
import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.dataloaders.PlaylistLoader;
import video.musicplayer.scheduler.models.Playlist;
import video.musicplayer.scheduler.models.Song;

public class AddPlaylistDialog extends DialogFragment {

    @NonNull
    public static AddPlaylistDialog newInstance(Song song) {
        // Wraps a single song's id in a one-element array so both factories share one argument
        // format.
        return newInstance(new long[]{song.id});
    }

    @NonNull
    public static AddPlaylistDialog newInstance(long[] songs) {
        AddPlaylistDialog dialog = new AddPlaylistDialog();
        Bundle args = new Bundle();
        args.putLongArray("songs", songs);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Playlist> playlists = PlaylistLoader.getPlaylists(getActivity(), false);
        // The array has one more slot than there are playlists because index 0 is the create-new
        // entry; with three playlists it has four items, and playlist i sits at i + 1.
        CharSequence[] items = new CharSequence[playlists.size() + 1];
        items[0] = getString(R.string.create_new_playlist);
        for (int i = 0; i < playlists.size(); i++) {
            items[i + 1] = playlists.get(i).name;
        }
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.add_to_playlist)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        final long[] songs = getArguments().getLongArray("songs");
                        // Position 0 hands the same song ids to the create dialog; any other
                        // position is shifted back by one, so tapping item 2 adds the songs to
                        // playlists.get(1).
                        if (which == 0) {
                            CreatePlaylistDialog.newInstance(songs).show(getActivity().getSupportFragmentManager(), "CREATE_PLAYLIST");
                        } else {
                            MusicPlayer.addToPlaylist(getActivity(), songs, playlists.get(which - 1).id);
                            dialog.dismiss();
                        }
                    }
                })
                .build();
    }
}
