/*
 * Reads every stored bookmark from the local database each time the view is created and shows them
 * in a grid through LinksAdapter.
 */
package video.musicplayer.scheduler.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import video.musicplayer.scheduler.DbHandlerActivity;
import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.adapters.LinksAdapter;
import video.musicplayer.scheduler.models.BookMarkModal;

/**
 * The stored bookmarks. The first stored row is the add entry; the adapter handles adding,
 * deleting and opening links.
 */
public class LinksFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_links, container, false);
        ArrayList<BookMarkModal> bookmarks;
        // The database handler is closed as soon as the bookmarks are read, so the adapter works
        // on the list and not on a live database. The grid shows rows as they were when the view
        // was created.
        try (DbHandlerActivity dbHandlerActivity = new DbHandlerActivity(getContext(), null, null, DbHandlerActivity.DATABASE_VERSION)) {
            bookmarks = dbHandlerActivity.readallbookmarks();
        }
        GridView linksgrid = rootview.findViewById(R.id.linksgrid);
        // requireContext throws if the fragment is detached, which cannot happen while its view is
        // being created.
        linksgrid.setAdapter(new LinksAdapter(requireContext(), bookmarks));
        return rootview;
    }
}
