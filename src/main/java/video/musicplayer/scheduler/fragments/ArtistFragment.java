/*
 * Builds the artist page from the "artistid" argument. newInstance stores the id, and onCreateView
 * loads that artist's songs and gives them, with the id, to ArtistSongAdapter. The songs are
 * queried on the calling thread each time the view is created.
 */
package video.musicplayer.scheduler.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.adapters.ArtistSongAdapter;
import video.musicplayer.scheduler.dataloaders.SongLoader;
import video.musicplayer.scheduler.models.Song;

/**
 * An artist's page: the albums header, then the artist's songs.
 */
public class ArtistFragment extends Fragment {

    public static ArtistFragment newInstance(long artistId) {
        ArtistFragment fragment = new ArtistFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView, where requireArguments throws if the
        // fragment was created without newInstance.
        args.putLong("artistid", artistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_songs, container, false);
        RecyclerView recyclerView = rootview.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        long artistId = requireArguments().getLong("artistid");
        // The songs are copied into a list this fragment owns, so the placeholder insert below
        // changes only this copy.
        List<Song> songs = new ArrayList<>(SongLoader.getSongsForArtist(getActivity(), artistId));
        // The adapter shows the albums header at position 0 over element 0, so a placeholder song
        // takes that place.
        songs.add(0, new Song());
        recyclerView.setAdapter(new ArtistSongAdapter(getActivity(), songs, artistId));
        return rootview;
    }
}
