/*
 * Tests DbHandlerActivity against the app's SQLite database: alarm rows by id, bookmarks with
 * their four seed rows, favourite links, and opening an older version-1 file. db() builds a new
 * handler for each call, and every call sees earlier writes made in the same test, which the
 * assertions rely on.
 */
package video.musicplayer.scheduler;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import video.musicplayer.scheduler.models.BookMarkModal;
import video.musicplayer.scheduler.models.FavLinkModal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Storage and its rules: DbHandlerActivity's alarm rows, bookmarks, favourite links and seeds. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private DbHandlerActivity db() {
        return new DbHandlerActivity(app, null, null, DbHandlerActivity.DATABASE_VERSION);
    }

    /**
     * The expected seed rows, in the order readallbookmarks returns them.
     */
    private static void assertSeeds(ArrayList<BookMarkModal> marks) {
        assertEquals(4, marks.size());
        assertEquals("", marks.get(0).getStrname());
        assertEquals("", marks.get(0).getStrurl());
        assertEquals("YouTube", marks.get(1).getStrname());
        assertEquals("www.youtube.com", marks.get(1).getStrurl());
        assertEquals("Yt Music", marks.get(2).getStrname());
        assertEquals("music.youtube.com", marks.get(2).getStrurl());
        assertEquals("Spotify", marks.get(3).getStrname());
        assertEquals("www.spotify.com", marks.get(3).getStrurl());
    }

    @Test
    public void alarmRowsInsertUpdateTimeDelete() {
        // Ids come back as longs, but getalarmtime, update_alarmmaster and deleteAlarmrecords take
        // an int, hence the casts.
        long id = db().insertrecs_alarmmaster_returnid("Live Concert", "7", 7, "7:5", "video", "content://media/7");
        assertTrue(id > 0);
        assertEquals("7:5", db().getalarmtime((int) id));
        assertTrue(db().update_alarmmaster((int) id, "21:30"));
        assertEquals("21:30", db().getalarmtime((int) id));
        assertTrue(db().insertrecords_alarmmaster("Ocean", "3", 2, "6:0"));
        // The second insert returns no id, but autoincrement gives it id + 1 in this fresh
        // database.
        assertEquals("6:0", db().getalarmtime((int) id + 1));
        db().deleteAlarmrecords((int) id);
        // A deleted or unknown id reads back as an empty string, and the neighbouring row is left
        // untouched.
        assertEquals("", db().getalarmtime((int) id));
        assertEquals("6:0", db().getalarmtime((int) id + 1));
    }

    @Test
    public void failedAlarmInsertReturnsMinusOne() {
        DbHandlerActivity handler = db();
        // Dropping the table makes the next insert fail, which the method reports as -1 instead of
        // throwing.
        handler.getWritableDatabase().execSQL("drop table alarmmaster");
        assertEquals(-1, handler.insertrecs_alarmmaster_returnid("Ocean", "3", 2, "6:0", "audio", ""));
    }

    @Test
    public void bookmarksAndFavouriteLinksAddReadDelete() {
        assertSeeds(db().readallbookmarks());
        assertEquals(1, db().readallbookmarks().get(0).getId());
        long mark = db().addnewbookmark("Radio", "radio.example", "");
        // The seeds hold ids 1 to 4, so the first added bookmark gets id 5.
        assertEquals(5, mark);
        BookMarkModal added = db().readallbookmarks().get(4);
        assertEquals("Radio", added.getStrname());
        assertEquals("radio.example", added.getStrurl());
        assertEquals(5, added.getId());
        // Delete takes the id as a String. Removing 2 (YouTube) leaves four rows, with Yt Music
        // moved to index 1.
        db().deletebookmark("2");
        ArrayList<BookMarkModal> marks = db().readallbookmarks();
        assertEquals(4, marks.size());
        assertEquals("Yt Music", marks.get(1).getStrname());

        // Favourite links start empty because, unlike bookmarks, they have no seeds.
        assertEquals(0, db().readallfavlinks().size());
        long fav = db().addnewfavouritelink("Radio", "radio.example", "");
        long other = db().addnewfavouritelink("Jazz", "jazz.example", "");
        ArrayList<FavLinkModal> favs = db().readallfavlinks();
        assertEquals(2, favs.size());
        assertEquals("Radio", favs.get(0).getStrname());
        assertEquals("radio.example", favs.get(0).getStrurl());
        assertEquals(fav, favs.get(0).getId());
        db().deletefavlink("" + fav);
        favs = db().readallfavlinks();
        assertEquals(1, favs.size());
        assertEquals(other, favs.get(0).getId());
    }

    /**
     * Writes a version-1 file by hand, holding only alarmmaster with one row that autoincrement
     * numbers 1. Opening it through db() at DATABASE_VERSION upgrades it: the bookmark seeds
     * appear, an empty favourite links table exists, and alarm 1 keeps its time.
     */
    @Test
    public void upgradeFromVersionOneSeedsBookmarksAndKeepsAlarms() {
        File path = app.getDatabasePath("musicplayer.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE alarmmaster (alarmid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, songtitle TEXT,"
                + " songid INTEGER, songposition INTEGER, alarmtime TEXT, alarmtype TEXT, vsongurl TEXT, recdate DATETIME)");
        old.execSQL("insert into alarmmaster(songtitle,songid,songposition,alarmtime) values('Ocean',3,2,'6:0')");
        old.setVersion(1);
        old.close();

        assertSeeds(db().readallbookmarks());
        assertEquals("6:0", db().getalarmtime(1));
        assertEquals(0, db().readallfavlinks().size());
    }
}
