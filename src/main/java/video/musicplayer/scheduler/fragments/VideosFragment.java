/*
 * Shows every video VideoLoader returns in a vertical RecyclerView and hands a tapped row to
 * whichever app handles viewing video. The click listener indexes the same list the adapter was
 * built from, so adapter positions and list indexes line up.
 */
package video.musicplayer.scheduler.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.adapters.VideosListAdapter;
import video.musicplayer.scheduler.dataloaders.VideoLoader;
import video.musicplayer.scheduler.models.Video;

/**
 * Lists the device's videos; a tap plays the video in the device's video player.
 */
public class VideosFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The songs layout is reused, and only its recyclerview is needed here.
        View rootview = inflater.inflate(R.layout.fragment_songs, container, false);
        RecyclerView recyclerView = rootview.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final ArrayList<Video> videos = VideoLoader.getAllVideos(getActivity());
        VideosListAdapter adapter = new VideosListAdapter(getActivity(), videos);
        adapter.setOnItemClickListener(new VideosListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(videos.get(position).getVideoUri(), "video/*");
                // Lets the receiving player read the content URI, which it may not be able to open
                // with its own permissions.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        return rootview;
    }
}
