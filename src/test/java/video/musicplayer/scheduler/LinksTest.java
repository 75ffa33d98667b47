/*
 * Robolectric tests for the links page of MainActivity: storing start page 3 before setup makes it
 * open on that page, and the grid found there is bound to the bookmarks kept in
 * DbHandlerActivity's database. Adapter position 0 is the add entry, with an empty URL, and the
 * stored bookmarks follow it. The tests open a bookmark into WebviewActivity, add one through the
 * dialog, delete one after a confirmation, and check that empty fields are refused. After each
 * change a fresh DbHandlerActivity reads the database back so the stored list can be compared with
 * the adapter.
 */
package video.musicplayer.scheduler;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import video.musicplayer.scheduler.activities.MainActivity;
import video.musicplayer.scheduler.activities.WebviewActivity;
import video.musicplayer.scheduler.models.BookMarkModal;
import video.musicplayer.scheduler.utils.PreferencesUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The links page (MainFragment page 3) over the stored bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GridView grid;

    @Before
    public void setUp() {
        Media.install();
        // Page 3 is stored before MainActivity is built, so it opens straight onto the links grid.
        PreferencesUtility.getInstance(app).setStartPageIndex(3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the grid's adapter be filled before any child view is touched.
        shadowOf(Looper.getMainLooper()).idle();
        grid = activity.findViewById(R.id.linksgrid);
    }

    /**
     * Positions include the add entry at 0, so bookmark n of the grid is item(n).
     */
    private BookMarkModal item(int position) {
        return (BookMarkModal) grid.getAdapter().getItem(position);
    }

    @Test
    public void linksPageShowsAddsDeletesAndOpens() {
        // Four items: the add entry plus three bookmarks.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("", item(0).getStrurl());
        assertEquals("YouTube", item(1).getStrname());
        assertEquals("Yt Music", item(2).getStrname());
        assertEquals("Spotify", item(3).getStrname());

        // tap on a bookmark opens the web view on its URL, https put in front
        shadowOf(app).clearNextStartedActivities();
        grid.getChildAt(1).findViewById(R.id.idTVLinkTitle).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
        // The stored URL has no scheme and is passed in the extra unchanged.
        assertEquals("www.youtube.com", open.getStringExtra("selectedurl"));
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        assertEquals("https://www.youtube.com",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web = Robolectric.buildActivity(WebviewActivity.class,
                new Intent(app, WebviewActivity.class).putExtra("selectedurl", "http://a.example")).setup().get();
        assertEquals("http://a.example", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // the add entry opens the dialog; a link is added to the list and the database
        grid.getChildAt(0).findViewById(R.id.idTVLinkTitle).performClick();
        // Tapping the add entry's title shows the add dialog, taken as the latest dialog.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.title_text_field)).setText("Radio");
        ((EditText) add.findViewById(R.id.url_text_field)).setText("radio.example");
        // With both fields filled, confirm closes the dialog and appends the bookmark at adapter
        // position 4, making five items.
        add.findViewById(R.id.confirmbtn).performClick();
        assertFalse(add.isShowing());
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Radio", item(4).getStrname());
        // The database list lines up with the adapter: its index 4 is the new bookmark, and it
        // shrinks to four rows after the delete below, so it also holds the add entry at index 0.
        assertEquals("radio.example", new DbHandlerActivity(app, null, null, DbHandlerActivity.DATABASE_VERSION).readallbookmarks().get(4).getStrurl());

        // long press asks, then deletes the bookmark from the list and the database
        grid.getChildAt(1).performLongClick();
        // A long press on a bookmark shows an AlertDialog, and its positive button deletes the
        // bookmark.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the list refresh after the delete before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getCount());
        // Removing YouTube from position 1 moves Yt Music up into it, in the adapter and in the
        // database alike.
        assertEquals("Yt Music", item(1).getStrname());
        assertEquals(4, new DbHandlerActivity(app, null, null, DbHandlerActivity.DATABASE_VERSION).readallbookmarks().size());
        assertEquals("Yt Music", new DbHandlerActivity(app, null, null, DbHandlerActivity.DATABASE_VERSION).readallbookmarks().get(1).getStrname());
    }

    @Test
    public void addNeedsTitleAndUrlAndAddEntryIgnoresLongPress() {
        // A long press on the add entry must not show any dialog; nothing else has shown one yet
        // in this test, so latest is null.
        grid.getChildAt(0).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Tapping the add entry's icon, not only its title, also opens the add dialog.
        grid.getChildAt(0).findViewById(R.id.idIVLink).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText title = add.findViewById(R.id.title_text_field);
        EditText url = add.findViewById(R.id.url_text_field);
        url.setText("radio.example");
        // With the title empty, confirm keeps the dialog open and shows the enterbookmarkdetails
        // toast.
        add.findViewById(R.id.confirmbtn).performClick();
        assertTrue(add.isShowing());
        assertEquals(app.getString(R.string.enterbookmarkdetails), ShadowToast.getTextOfLatestToast());
        title.setText("Radio");
        url.setText("");
        // The toast record is reset so the next assertion sees a toast from the second confirm,
        // not the first.
        ShadowToast.reset();
        add.findViewById(R.id.confirmbtn).performClick();
        assertTrue(add.isShowing());
        assertEquals(app.getString(R.string.enterbookmarkdetails), ShadowToast.getTextOfLatestToast());
        // Neither refused confirm added a row, so the adapter and the database still hold four
        // entries.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(4, new DbHandlerActivity(app, null, null, DbHandlerActivity.DATABASE_VERSION).readallbookmarks().size());
    }
}
