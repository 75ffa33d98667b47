/*
 * Opens MainActivity on start page 4 with one video written through Media. It then checks the
 * row's title and formatted duration, the ACTION_VIEW intent that a row tap starts, and the share
 * chooser reached from the row's popup window.
 */
package video.musicplayer.scheduler;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.musicplayer.scheduler.activities.MainActivity;
import video.musicplayer.scheduler.utils.PreferencesUtility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The videos page (MainFragment page 4) lists, plays and shares the device's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Media.install();
    }

    @Test
    public void videosPageListsPlaysAndShares() {
        long id = Media.video("Live Concert", 245000);
        PreferencesUtility.getInstance(app).setStartPageIndex(4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Live Concert", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // 245000 ms is 245 s, that is 4 min 5 s, shown as 4:05.
        assertEquals("4:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());

        // Drops any activity intents started during setup, so the next read returns the row tap's
        // intent.
        shadowOf(app).clearNextStartedActivities();
        row.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(uri, play.getData());

        row.findViewById(R.id.popup_menu1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's popup shows as a window whose content view is a ListView; position 1 is the
        // share entry.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The typed getParcelableExtra overloads need API 33 or higher in the test's SDK.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }
}
