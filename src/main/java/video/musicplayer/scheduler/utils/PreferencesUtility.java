package video.musicplayer.scheduler.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings in the default preferences.
 */
public final class PreferencesUtility {

    private static final String START_PAGE_INDEX = "start_page_index";
    private static final String NOW_PLAYING_THEME_CHANGED = "now_playing_theme_changed";

    private final SharedPreferences mPreferences;

    private PreferencesUtility(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A wrapper over the preferences the framework already keeps, so each call may make a new one.
     */
    public static PreferencesUtility getInstance(Context context) {
        return new PreferencesUtility(context);
    }

    /**
     * The main pager's first page: 0 songs, 1 alarms, 4 videos.
     */
    public void setStartPageIndex(int index) {
        mPreferences.edit().putInt(START_PAGE_INDEX, index).apply();
    }

    public int getStartPageIndex() {
        return mPreferences.getInt(START_PAGE_INDEX, 0);
    }

    public boolean didNowplayingThemeChanged() {
        return mPreferences.getBoolean(NOW_PLAYING_THEME_CHANGED, false);
    }

    public void setNowPlayingThemeChanged(boolean value) {
        mPreferences.edit().putBoolean(NOW_PLAYING_THEME_CHANGED, value).apply();
    }
}
