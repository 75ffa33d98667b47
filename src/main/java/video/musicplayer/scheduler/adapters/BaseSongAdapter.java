package video.musicplayer.scheduler.adapters;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import video.musicplayer.scheduler.MusicPlayer;
import video.musicplayer.scheduler.models.Song;
import video.musicplayer.scheduler.utils.NavigationUtils;
import video.musicplayer.scheduler.utils.TimberUtils;

/**
 * What the song list adapters share: playing a list, and changing the rows they show.
 */
public abstract class BaseSongAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    /**
     * Plays the list from position; the now-playing screen opens only when asked.
     */
    public void playAll(final Activity context, final long[] list, int position,
                        final long sourceId, final TimberUtils.IdType sourceType,
                        final boolean forceShuffle, final Song currentSong, boolean navigateNowPlaying) {
        MusicPlayer.playAll(context, list, position, sourceId, sourceType, forceShuffle);
        if (navigateNowPlaying) {
            NavigationUtils.navigateToNowplaying(context, true);
        }
    }

    public abstract void updateDataSet(List<Song> arraylist);

    public abstract void removeSongAt(int i);
}
