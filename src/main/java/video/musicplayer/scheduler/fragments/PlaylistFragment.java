package video.musicplayer.scheduler.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.dataloaders.PlaylistLoader;
import video.musicplayer.scheduler.dialogs.CreatePlaylistDialog;
import video.musicplayer.scheduler.models.Playlist;

/**
 * Lists the playlists by name. The button creates one, and a tap opens its songs in place of the
 * main pages.
 */
public class PlaylistFragment extends Fragment {
    ListView playlistlistview;
    List<Playlist> playlists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_playlist, container, false);
        playlistlistview = rootview.findViewById(R.id.playlistlist);
        Button createplaylistbtn = rootview.findViewById(R.id.createplaylistbtn);
        // Shown on the child fragment manager, so the dialog can refresh this list when done.
        createplaylistbtn.setOnClickListener(v -> CreatePlaylistDialog.newInstance().show(getChildFragmentManager(), "CREATE_PLAYLIST"));
        playlistlistview.setOnItemClickListener((parent, view, position, id) ->
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, SongsFragment.newPlaylistInstance(playlists.get(position).id))
                        .addToBackStack(null).commit());
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playlists made elsewhere (add to playlist from a song) show up when this page is shown.
        updatePlaylists(-1);
    }

    /**
     * Reloads the whole list; the new playlist's id is not needed for that.
     */
    public void updatePlaylists(long id) {
        playlists = PlaylistLoader.getPlaylists(getActivity(), false);
        List<String> names = new ArrayList<>();
        for (Playlist playlist : playlists) {
            names.add(playlist.name);
        }
        playlistlistview.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, names));
    }
}
