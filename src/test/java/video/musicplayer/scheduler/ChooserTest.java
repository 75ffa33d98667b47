/*
 * Robolectric tests for the chooser screens, which are expected to finish, start exactly one
 * MainActivity and leave the stored start page index at the entry of PAGES that matches the
 * clicked button. The click helper builds a chooser, clicks one button, and idles the main looper
 * for five seconds so every ad request can fail before the one start is checked. The first test
 * then builds MainActivity from the returned intent and reads MainFragment's pager to see that
 * page shown. The last test reads the "AdView" log tag to check the consent flag on every banner
 * load for three stored consent values.
 */
package video.musicplayer.scheduler;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import video.musicplayer.scheduler.activities.MainActivity;
import video.musicplayer.scheduler.fragments.MainFragment;
import video.musicplayer.scheduler.utils.PreferencesUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chooser: the icons and continue open MainActivity on pages 1, 0, 4 and 0, on each of the five choosers. */
@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
    /**
     * BUTTONS and PAGES are parallel arrays: button i is expected to land on PAGES[i], so the
     * music player icon (index 1) leads to page 0 and the video player icon (index 2) to page 4.
     */
    private static final int[] BUTTONS = {R.id.alarmimageView, R.id.musicplayerimageView,
            R.id.videoplayerimageView, R.id.continuebtn};
    private static final int[] PAGES = {1, 0, 4, 0};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Media.install();
        // Read permissions are granted before any activity is built, so the pages that query audio
        // and video are allowed to read the song and video inserted below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        Media.song("Morning Light", "Ana Ray", 1, "Sunrise", 1);
        Media.video("Live Concert", 245000);
    }

    @Test
    public void iconsOpenMainActivityOnTheirPage() {
        for (int i = 0; i < BUTTONS.length; i++) {
            Intent main = click(UserinterfaceActivity.class, BUTTONS[i]);
            // MainActivity is built from the exact intent the chooser started, so any extras it
            // carries reach it; idling afterwards lets posted work run before the current page is
            // read.
            Robolectric.buildActivity(MainActivity.class, main).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // viewPager is a static field, so it holds the pager of the MainActivity built just
            // above.
            assertEquals("button " + i, PAGES[i], MainFragment.viewPager.getCurrentItem());
        }
    }

    @Test
    public void everyChooserStoresItsButtonsPage() {
        Class<?>[] choosers = {UserinterfaceActivity.class, UserinterfaceAActivity.class, UserinterfaceBActivity.class,
                UserinterfaceCActivity.class, FreshUserinterfaceActivity.class};
        for (Class<?> chooser : choosers) {
            for (int i = 0; i < BUTTONS.length; i++) {
                // The index is reset to 3, a page no button maps to, so each assertion proves the
                // click wrote its own page rather than finding a leftover value.
                PreferencesUtility.getInstance(app).setStartPageIndex(3);
                click(chooser.asSubclass(Activity.class), BUTTONS[i]);
                assertEquals(chooser.getSimpleName() + " button " + i, PAGES[i],
                        PreferencesUtility.getInstance(app).getStartPageIndex());
            }
        }
    }

    /** Each banner tier, as each interstitial, asks for non-personalized ads unless the stored consent is another value. */
    @Test
    public void bannersSendTheNonPersonalizedFlagOnTheStoredConsent() {
        Class<?>[] choosers = {UserinterfaceActivity.class, UserinterfaceAActivity.class, UserinterfaceBActivity.class,
                UserinterfaceCActivity.class, FreshUserinterfaceActivity.class};
        // Only "personalized" is expected to drop the flag; the empty value and "non_personalized"
        // both expect npa=1.
        for (String consent : new String[]{"", "non_personalized", "personalized"}) {
            // Consent is written straight into the app's own preferences file under
            // "consentstatus" before the choosers are built, so each one reads it at start.
            app.getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE).edit().putString("consentstatus", consent).apply();
            for (Class<?> chooser : choosers) {
                ShadowLog.clear();
                Robolectric.buildActivity(chooser.asSubclass(Activity.class)).setup();
                // Five seconds let each banner tier load and fail in turn, so all of them log
                // before the count is taken.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                List<ShadowLog.LogItem> loads = ShadowLog.getLogsForTag("AdView");
                // Three "AdView" log entries are expected per chooser, one for each banner tier.
                assertEquals(chooser.getSimpleName(), 3, loads.size());
                for (ShadowLog.LogItem load : loads) {
                    assertEquals(chooser.getSimpleName() + " " + consent, consent.equals("personalized") ? "load null" : "load Bundle[{npa=1}]", load.msg);
                }
            }
        }
    }

    /** Clicks a button on a new chooser, lets the ad waterfall fail through, and returns the one MainActivity intent. */
    private Intent click(Class<? extends Activity> chooser, int button) {
        // setup() drives the chooser through create, start and resume so its buttons are laid out
        // and clickable.
        Activity activity = Robolectric.buildActivity(chooser).setup().get();
        activity.findViewById(button).performClick();
        // Idling five seconds lets the chooser's ad waterfall fail through before it moves on, so
        // the start and finish can be observed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A second empty read proves the click started exactly one activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        return main;
    }
}
