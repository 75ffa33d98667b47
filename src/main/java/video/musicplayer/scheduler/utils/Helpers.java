package video.musicplayer.scheduler.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Helpers {

    /**
     * The theme key follows the "dark_theme" default preference, as NowPlayingActivity reads it.
     */
    public static String getATEKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false)
                ? "dark_theme" : "light_theme";
    }
}
