/*
 * Builds a song list whose source is chosen by its argument bundle. The factories store either an
 * album id or a playlist id under its own key. onCreateView then loads the matching songs through
 * SongLoader into a SongsListAdapter on a vertical RecyclerView. Only the playlist case flags the
 * adapter as a playlist and hands it the playlist id.
 */
package video.musicplayer.scheduler.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.adapters.SongsListAdapter;
import video.musicplayer.scheduler.dataloaders.SongLoader;
import video.musicplayer.scheduler.models.Song;

/**
 * A song list: all songs with no arguments, an album's songs, or a playlist's songs (playlist
 * rows can be removed from the playlist).
 */
public class SongsFragment extends Fragment {

    public static SongsFragment newAlbumInstance(long albumId) {
        return newInstance("albumid", albumId);
    }

    public static SongsFragment newPlaylistInstance(long playlistId) {
        return newInstance("playlistid", playlistId);
    }

    /**
     * The id travels in the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    private static SongsFragment newInstance(String key, long id) {
        SongsFragment fragment = new SongsFragment();
        Bundle args = new Bundle();
        args.putLong(key, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_songs, container, false);
        RecyclerView recyclerView = rootview.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Bundle args = getArguments();
        List<Song> songs;
        boolean isPlaylist = false;
        // The album key is checked first, so a bundle holding both keys would show the album.
        if (args != null && args.containsKey("albumid")) {
            songs = SongLoader.getSongsForAlbum(getActivity(), args.getLong("albumid"));
        } else if (args != null && args.containsKey("playlistid")) {
            songs = SongLoader.getSongsInPlaylist(getActivity(), args.getLong("playlistid"));
            isPlaylist = true;
        } else {
            // No bundle, or neither key: the whole library.
            songs = SongLoader.getAllSongs(getActivity());
        }
        SongsListAdapter adapter = new SongsListAdapter((AppCompatActivity) getActivity(), songs, isPlaylist, false);
        // args is non-null here, because isPlaylist becomes true only in the playlist branch,
        // which has already checked it.
        if (isPlaylist) {
            adapter.setPlaylistId(args.getLong("playlistid"));
        }
        recyclerView.setAdapter(adapter);
        return rootview;
    }
}
