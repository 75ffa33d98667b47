/*
 * Robolectric tests for launch routing: FreshsplashActivity, built as the launcher entry, finishes
 * within two seconds and starts the splash for the current launch, and that splash finishes and
 * starts its own chooser. The first test runs six launches in a row against the same preferences,
 * checking each splash, each chooser and the stored "app_opened_count" after every launch. The
 * second shows that a splash given camefrom=mainscreen only finishes, without starting anything or
 * counting a visit. The third counts main-looper turns between the splash's timer and the chooser
 * start, telling the ad paths apart by that number and by whether a banner was added.
 */
package video.musicplayer.scheduler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import video.musicplayer.scheduler.activities.FreshAScreenActivity;
import video.musicplayer.scheduler.activities.FreshBScreenActivity;
import video.musicplayer.scheduler.activities.FreshCScreenActivity;
import video.musicplayer.scheduler.activities.FreshsplashActivity;
import video.musicplayer.scheduler.activities.SplashScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch routing and the rules under it: the starts, camefrom=mainscreen, the splash's ad gating. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app writes, read here to check the open count and written to
     * set purchase state.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE);
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Test
    public void eachStartRoutesThroughItsSplashToItsChooser() {
        // routes[i] holds the splash and then the chooser expected on launch i+1: the first launch
        // goes through WelcomeActivity, the next three through the A, B and C screens, and the
        // fifth and sixth both through SplashScreenActivity.
        Class<?>[][] routes = {
                {WelcomeActivity.class, FreshUserinterfaceActivity.class},
                {FreshAScreenActivity.class, UserinterfaceAActivity.class},
                {FreshBScreenActivity.class, UserinterfaceBActivity.class},
                {FreshCScreenActivity.class, UserinterfaceCActivity.class},
                {SplashScreenActivity.class, UserinterfaceActivity.class},
                {SplashScreenActivity.class, UserinterfaceActivity.class}};
        // Expected open count after each launch: it stays 0 after the first, welcome, launch and
        // is 2 after the second, then rises by one per launch to 6.
        int[] openedCounts = {0, 2, 3, 4, 5, 6};
        for (int start = 0; start < routes.length; start++) {
            Activity launcher = Robolectric.buildActivity(FreshsplashActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            // Two seconds cover the launcher's wait before it hands off and finishes.
            looper.idleFor(Duration.ofSeconds(2));
            assertTrue(launcher.isFinishing());
            Activity screen = open(nextStarted(routes[start][0]));
            // WelcomeActivity waits for its continue button; the other splashes move on by
            // themselves within the five-second idle below.
            if (screen instanceof WelcomeActivity) {
                screen.findViewById(R.id.continuebtn).performClick();
            }
            looper.idleFor(Duration.ofSeconds(5));
            assertTrue(screen.isFinishing());
            nextStarted(routes[start][1]);
            // Nothing beyond the chooser may have been started by this launch.
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals("start " + (start + 1), openedCounts[start], prefs.getInt("app_opened_count", 0));
        }
    }

    @Test
    public void cameFromMainscreenOnlyClosesTheSplash() {
        // Remote config defaults are loaded so the splashes read their flags as they would after a
        // normal launch.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        // The count is set to 3 so that finding it still at 3 afterwards shows none of the
        // splashes counted a visit.
        prefs.edit().putInt("app_opened_count", 3).apply();
        Class<?>[] splashes = {FreshAScreenActivity.class, FreshBScreenActivity.class,
                FreshCScreenActivity.class, SplashScreenActivity.class};
        for (Class<?> splash : splashes) {
            Activity screen = open(new Intent(app, splash).putExtra("camefrom", "mainscreen"));
            looper.idleFor(Duration.ofSeconds(5));
            assertTrue(splash.getSimpleName(), screen.isFinishing());
            assertNull(splash.getSimpleName(), shadowOf(app).getNextStartedActivity());
            assertEquals(splash.getSimpleName(), 3, prefs.getInt("app_opened_count", 0));
        }
    }

    /**
     * The later-start splash: free and online with its flags on (the launcher's defaults) it shows a banner and
     * tries the high, medium and all interstitials, each failing load one main-looper turn, then goes on once;
     * paid goes on at once after its shorter wait; a flag other than "on" (no defaults: "") and offline skip the ad.
     */
    @Test
    public void splashAdGating() {
        // No defaults are loaded yet, so the flags read "" rather than "on": with a 4000 ms wait
        // the chooser starts one turn after the timer and no banner is added.
        assertEquals(1, turnsUntilChooser(4000, false));
        // "success" marks a paid user, whose splash waits only 1000 ms and goes on at the first
        // turn.
        prefs.edit().putString("inappstatus", "success").apply();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        assertEquals(1, turnsUntilChooser(1000, false));
        prefs.edit().putString("inappstatus", "free").apply();
        // Free and online with the defaults: a banner is added and the chooser starts on the
        // fourth turn, the three turns beyond the first being the high, medium and all
        // interstitial loads failing one after another.
        assertEquals(4, turnsUntilChooser(4000, true));
        // With no active network the banner container is still filled, but the interstitials are
        // skipped and the chooser starts at the first turn.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(1, turnsUntilChooser(4000, true));
    }

    /** Main-looper turns from the splash's timer to UserinterfaceActivity's start; checks the banner and one start. */
    private int turnsUntilChooser(long waitMs, boolean banner) {
        // The deadline is taken before the splash is built so it matches the moment the splash
        // posts its timer.
        long timer = SystemClock.uptimeMillis() + waitMs;
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Idling to one millisecond before the deadline leaves the timer task pending, so each
        // runOneTask below runs exactly one posted step from there.
        looper.idleFor(Duration.ofMillis(timer - 1 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(banner, ((ViewGroup) splash.findViewById(R.id.ad_view_container)).getChildCount() > 0);
        int turns = 0;
        Intent started;
        // The loop stops at the first started activity or after 10 turns, whichever comes first.
        while ((started = shadowOf(app).getNextStartedActivity()) == null && turns < 10) {
            looper.runOneTask();
            turns++;
        }
        // The extra idle lets any second start show up before the single-start check.
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals(UserinterfaceActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        return turns;
    }

    private Intent nextStarted(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A missing start is compared as null, so the assertion message shows the expected class
        // instead of a null dereference.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds whatever activity class the intent names and passes the intent itself, so extras such
     * as camefrom reach it; a missing class is rethrown unchecked.
     */
    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
