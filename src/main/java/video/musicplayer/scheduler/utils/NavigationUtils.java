/*
 * Static navigation helpers. Album and artist pages are pushed as back-stack transactions on the
 * host activity's fragment manager, while the now-playing screen is an activity of its own. The
 * first two methods cast the activity to FragmentActivity, so callers must pass one.
 */
package video.musicplayer.scheduler.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.activities.NowPlayingActivity;
import video.musicplayer.scheduler.fragments.ArtistFragment;
import video.musicplayer.scheduler.fragments.NowPlayingFragment;
import video.musicplayer.scheduler.fragments.SongsFragment;

/**
 * Album and artist pages replace the main pages in MainActivity's container; Back returns to them.
 */
public class NavigationUtils {

    /**
     * commit is asynchronous, so the new page appears on a later main-loop pass, not when this
     * method returns.
     */
    public static void goToAlbum(Activity context, long albumId) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SongsFragment.newAlbumInstance(albumId))
                .addToBackStack(null).commit();
    }

    public static void goToArtist(Activity context, long artistId) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ArtistFragment.newInstance(artistId))
                .addToBackStack(null).commit();
    }

    public static void navigateToNowplaying(Activity context, boolean withAnimations) {
        context.startActivity(new Intent(context, NowPlayingActivity.class));
    }

    /**
     * Only "timber4" is ever stored, and it names the one now-playing fragment.
     */
    public static Fragment getFragmentForNowplayingID(String fragmentID) {
        return new NowPlayingFragment();
    }
}
