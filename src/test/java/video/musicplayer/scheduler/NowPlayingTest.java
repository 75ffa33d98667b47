/*
 * Robolectric tests for NowPlayingActivity: after MusicPlayer.playAll sets a queue, the screen
 * shows the current song and its play/pause control toggles playback. A dialog with a fivestars
 * button shows on some visits depending on the stored "menushowcount", the banner appears only for
 * free users who are online, and the theme follows the "dark_theme" setting, the screen being
 * recreated on resume only when the theme-changed flag is set. setUp installs the media helpers
 * and remote config defaults before each test. open builds the screen and idles the main looper,
 * and showsDialog calls it and reports whether a new dialog appeared.
 */
package video.musicplayer.scheduler;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.musicplayer.scheduler.activities.NowPlayingActivity;
import video.musicplayer.scheduler.utils.PreferencesUtility;
import video.musicplayer.scheduler.utils.TimberUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Now playing and its rules: the instructions dialog's counter, banner gating, theme and recreate. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        Media.install();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    @Test
    public void showsCurrentSongAndPlayPauseTogglesThePlayer() {
        long first = Media.song("Morning Light", "Ana Ray", 1, "Sunrise", 1);
        long second = Media.song("Ocean", "Blue Coast", 2, "Tides", 2);
        // Queue position 1 makes the second song, "Ocean", the one shown and played.
        MusicPlayer.playAll(app, new long[]{first, second}, 1, -1, TimberUtils.IdType.NA, false);
        NowPlayingActivity activity = open().get();

        // The visit count starts at 0, so this first visit shows the dialog; fivestars dismisses
        // it before the rest of the screen is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.fivestars).performClick();
        assertFalse(dialog.isShowing());

        assertEquals("Ocean", ((TextView) activity.findViewById(R.id.song_title)).getText().toString());
        assertEquals("Blue Coast", ((TextView) activity.findViewById(R.id.song_artist)).getText().toString());
        TextView playPause = activity.findViewById(R.id.playpausebtn);
        // Playback is already running when the screen opens, so the control reads "Pause".
        assertTrue(MusicPlayer.isPlaying());
        assertEquals("Pause", playPause.getText().toString());
        playPause.performClick();
        assertFalse(MusicPlayer.isPlaying());
        assertEquals("Play", playPause.getText().toString());
        playPause.performClick();
        assertTrue(MusicPlayer.isPlaying());
        // Toggling play and pause keeps the same track current.
        assertEquals(second, MusicPlayer.getCurrentAudioId());

        ViewGroup banner = activity.findViewById(R.id.ad_view_container);
        // With no purchase stored and a network present, one AdView is added to the banner
        // container.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    /**
     * Visits from count 0: the dialog shows on 0, 2 and 6 and stays until fivestars is tapped (an untapped one
     * shows again), each tap or other visit adds one, and from 8 nothing changes.
     */
    @Test
    public void instructionsDialogFollowsTheVisitCount() {
        // A visit at count 0 where fivestars is not tapped shows a dialog that cannot be cancelled
        // and leaves the count at 0, so the loop's first visit shows it again.
        Dialog untapped = showsDialog();
        assertTrue(untapped != null && !shadowOf(untapped).isCancelable());
        assertEquals(0, prefs.getInt("menushowcount", 0));
        List<Integer> shownOn = new ArrayList<>();
        for (int visit = 0; visit < 10; visit++) {
            // The count is read before the visit, to compare against what the visit leaves behind.
            int count = prefs.getInt("menushowcount", 0);
            Dialog dialog = showsDialog();
            if (dialog != null) {
                shownOn.add(count);
                // Showing the dialog does not change the count by itself; the tap adds the one.
                assertEquals(count, prefs.getInt("menushowcount", 0));
                dialog.findViewById(R.id.fivestars).performClick();
            }
            // Each visit ends at count+1 with a cap of 8: for example 7 goes to 8 and 8 stays at
            // 8.
            assertEquals(Math.min(count + 1, 8), prefs.getInt("menushowcount", 0));
        }
        // Over the ten visits the counts run 0 to 8 and then 8 twice, and only 0, 2 and 6 showed
        // the dialog.
        assertEquals(Arrays.asList(0, 2, 6), shownOn);
    }

    @Test
    public void bannerOnlyForFreeUsersOnline() {
        // Count 8 keeps the dialog away, and "success" marks a paid user, so no banner is added.
        prefs.edit().putInt("menushowcount", 8).putString("inappstatus", "success").apply();
        assertEquals(0, ((ViewGroup) open().get().findViewById(R.id.ad_view_container)).getChildCount());
        prefs.edit().putString("inappstatus", "free").apply();
        // A free user with no active network also gets no banner.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, ((ViewGroup) open().get().findViewById(R.id.ad_view_container)).getChildCount());
    }

    /** dark_theme picks the theme when the screen is made; a resume recreates it only when the theme-changed flag is set. */
    @Test
    public void themeFollowsDarkThemeAndFlagRecreates() {
        prefs.edit().putInt("menushowcount", 8).apply();
        ActivityController<NowPlayingActivity> controller = open();
        NowPlayingActivity light = controller.get();
        // With dark_theme unset the light full-screen theme is used.
        assertEquals(R.style.AppTheme_FullScreen_Light, (int) shadowOf(light).callGetThemeResId());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dark_theme", true).apply();
        controller.pause().resume();
        // Changing dark_theme alone does not recreate the screen on resume; the same instance
        // stays.
        assertSame(light, controller.get());

        PreferencesUtility.getInstance(app).setNowPlayingThemeChanged(true);
        // With the flag set, resume recreates the screen and idling lets the recreation finish,
        // giving a new instance with the dark theme and clearing the flag.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(light, controller.get());
        assertEquals(R.style.AppTheme_FullScreen_Dark, (int) shadowOf(controller.get()).callGetThemeResId());
        assertFalse(PreferencesUtility.getInstance(app).didNowplayingThemeChanged());
    }

    /** Opens the screen and idles; returns the new dialog it shows, or null. */
    private Dialog showsDialog() {
        Dialog before = ShadowDialog.getLatestDialog();
        open();
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog is compared by reference, so one left over from an earlier visit
        // counts as no new dialog.
        return latest != before && latest.isShowing() ? latest : null;
    }

    private ActivityController<NowPlayingActivity> open() {
        ActivityController<NowPlayingActivity> controller = Robolectric.buildActivity(NowPlayingActivity.class).setup();
        // Idling after setup lets posted work, such as showing the dialog, run before the caller
        // checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
