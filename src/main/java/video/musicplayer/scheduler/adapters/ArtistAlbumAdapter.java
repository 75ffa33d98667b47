/*
 * Binds each album in the list to a row showing its title and its art, loaded asynchronously
 * through the shared ImageLoader, and opens the album page when a row is tapped. It relies on the
 * shared loader already being initialised, which MainActivity does in onCreate. A tap reads the
 * list at the row's current adapter position, so the list must keep matching the rows shown.
 */
package video.musicplayer.scheduler.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.models.Album;
import video.musicplayer.scheduler.utils.NavigationUtils;
import video.musicplayer.scheduler.utils.TimberUtils;

/**
 * The artist's albums in the artist page's header; a tap opens the album's songs.
 */
public class ArtistAlbumAdapter extends RecyclerView.Adapter<ArtistAlbumAdapter.ItemHolder> {

    /**
     * Kept as an Activity because NavigationUtils.goToAlbum needs one to open the album page.
     */
    private final Activity mContext;
    private final List<Album> arraylist;

    public ArtistAlbumAdapter(Activity context, List<Album> arraylist) {
        this.mContext = context;
        this.arraylist = arraylist;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_album, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Album localItem = arraylist.get(position);
        holder.title.setText(localItem.title);
        // The art is looked up by album id. resetViewBeforeLoading clears a recycled row's
        // previous cover so it does not show while the new one loads, and the album icon fills the
        // gap.
        ImageLoader.getInstance().displayImage(TimberUtils.getAlbumArtUri(localItem.id).toString(), holder.albumArt,
                new DisplayImageOptions.Builder().cacheInMemory(true)
                        .showImageOnLoading(R.drawable.ic_music_album)
                        .resetViewBeforeLoading(true)
                        .build());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound.
        return arraylist != null ? arraylist.size() : 0;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView title;
        protected ImageView albumArt;

        public ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.album_title);
            albumArt = itemView.findViewById(R.id.album_art);
            // The holder is its own click listener, so each row has one listener that knows its
            // position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than bind time, so it stays correct after
            // rows shift.
            NavigationUtils.goToAlbum(mContext, arraylist.get(getAdapterPosition()).id);
        }
    }
}
