/*
 * Stores the app's data in one SQLite database with three tables: scheduled alarms tied to a song,
 * bookmarks, and favourite links. The helper creates all three tables on first open and seeds four
 * bookmark rows. On a version change it re-runs the IF NOT EXISTS statements, so a version 1
 * database gains the bookmark and favourite tables and keeps its alarms. Each public method opens
 * the database itself, does one insert, update, delete or read, and closes it again, so callers
 * need no setup and share no connection between calls. The alarm write methods catch every
 * exception and report only through their return value, while the read and bookmark methods let
 * exceptions reach the caller.
 */
package video.musicplayer.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import video.musicplayer.scheduler.models.BookMarkModal;
import video.musicplayer.scheduler.models.FavLinkModal;

public class DbHandlerActivity extends SQLiteOpenHelper {
    /**
     * Raising this above the version stored on the device makes the platform call onUpgrade on the
     * next open; onUpgrade seeds bookmarks only when the new version is exactly 2.
     */
    public static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "musicplayer.db";
    public static final String TABLE_NAME = "alarmmaster";
    public static final String COLUMN_ID = "alarmid";
    public static final String COLUMN_SONGTITLE = "songtitle";
    public static final String COLUMN_SONGID = "songid";
    public static final String COLUMN_SONGPOSITION = "songposition";
    public static final String COLUMN_recdate = "recdate";
    public static final String COLUMN_Alarmtime = "alarmtime";
    public static final String COLUMN_Alarmtype = "alarmtype";
    public static final String COLUMN_VSONGURl = "vsongurl";
    /**
     * The column order here fixes the indexes a select * cursor sees; recdate is declared
     * DATETIME, but both insert methods write it as text.
     */
    private static final String SQL_CREATE_Alarmmaster =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    COLUMN_SONGTITLE + " TEXT," +
                    COLUMN_SONGID + " INTEGER," +
                    COLUMN_SONGPOSITION + " INTEGER," +
                    COLUMN_Alarmtime + " TEXT," +
                    COLUMN_Alarmtype + " TEXT," +
                    COLUMN_VSONGURl + " TEXT," +
                    COLUMN_recdate + " DATETIME)";

    /**
     * The bookmark and favourite tables share one column layout, so both use these names and their
     * readers use the same positions: 0 id, 1 name, 2 url, 3 iconurl.
     */
    private static final String TABLE_NAME_ADDBOOKMARK = "mybookmarks";
    private static final String TABLE_NAME_ADDFAVOURITELINK = "myfavouritelinks";
    private static final String COLOUMN_NAME_id = "id";
    private static final String COLOUMN_NAME = "name";
    private static final String COLOUMN_NAME_url = "url";
    private static final String COLOUMN_NAME_iconurl = "iconurl";
    private static final String COLOUMN_NAME_status = "status";

    String createbookmarktablequery = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ADDBOOKMARK + " (" + COLOUMN_NAME_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLOUMN_NAME + " TEXT, " + COLOUMN_NAME_url + " TEXT," + COLOUMN_NAME_iconurl + " TEXT)";
    String createfavouritelinktablequery = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ADDFAVOURITELINK + " (" + COLOUMN_NAME_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLOUMN_NAME + " TEXT, " + COLOUMN_NAME_url + " TEXT," + COLOUMN_NAME_iconurl + " TEXT)";

    Context mcontext;

    public DbHandlerActivity(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int version) {
        super(context, DATABASE_NAME, factory, version);
        this.mcontext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists yet; an existing file of an older version takes
        // the onUpgrade path instead.
        db.execSQL(SQL_CREATE_Alarmmaster);
        db.execSQL(createbookmarktablequery);
        db.execSQL(createfavouritelinktablequery);
        // Seeds four starter bookmarks, the first with every field empty; readers return these
        // rows like any user bookmark, so on a fresh table id 1 is this empty row.
        db.execSQL("insert into mybookmarks(name,url,iconurl) values('','','')");
        db.execSQL("insert into mybookmarks(name,url,iconurl) values('YouTube','www.youtube.com','')");
        db.execSQL("insert into mybookmarks(name,url,iconurl) values('Yt Music','music.youtube.com','')");
        db.execSQL("insert into mybookmarks(name,url,iconurl) values('Spotify','www.spotify.com','')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The IF NOT EXISTS statements leave existing tables and rows untouched, so this only adds
        // the bookmark and favourite tables where an older database lacks them; the alarm table is
        // kept as it is.
        db.execSQL(createbookmarktablequery);
        db.execSQL(createfavouritelinktablequery);
        // Seeding is keyed to the target version, not the old one, so an upgrade from 1 to 2
        // inserts the same four rows that onCreate inserts.
        if (newVersion == 2) {
            db.execSQL("insert into mybookmarks(name,url,iconurl) values('','','')");
            db.execSQL("insert into mybookmarks(name,url,iconurl) values('YouTube','www.youtube.com','')");
            db.execSQL("insert into mybookmarks(name,url,iconurl) values('Yt Music','music.youtube.com','')");
            db.execSQL("insert into mybookmarks(name,url,iconurl) values('Spotify','www.spotify.com','')");
        }

    }

    /**
     * Records an alarm whose recdate comes from SQLite's own local clock; alarmtype and vsongurl
     * stay null. It returns true once the statement runs and false if anything throws, and it
     * gives back no row id.
     */
    public boolean insertrecords_alarmmaster(String songtitle, String songid, int songposition, String alarmtime) {
        boolean result = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Values are bound through placeholders, so quotes in a song title cannot break the
            // statement; songid binds as text into an INTEGER column, which SQLite converts to an
            // integer when it looks numeric.
            db.execSQL("insert into " + TABLE_NAME + " (" + COLUMN_SONGTITLE + ","
                    + COLUMN_SONGID + "," + COLUMN_SONGPOSITION + "," + COLUMN_Alarmtime + ","
                    + COLUMN_recdate + ") values(?,?,?,?,datetime('now','localtime'));",
                    new Object[]{songtitle, songid, songposition, alarmtime});
            db.close();
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Like insertrecords_alarmmaster, but it sets every column and returns the new alarmid: the
     * insert's row id, -1 when the insert itself fails, or 0 when an exception is thrown.
     */
    public long insertrecs_alarmmaster_returnid(String songtitle, String songid, int songposition, String alarmtime, String alarmtype, String vsongurl) {
        long result = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_SONGTITLE, songtitle);
            values.put(COLUMN_SONGID, songid);
            values.put(COLUMN_SONGPOSITION, songposition);
            values.put(COLUMN_Alarmtime, alarmtime);
            // Formats local time in the same text layout that SQLite's datetime() produces, so
            // recdate values from both insert methods compare and sort alike; Locale.US keeps the
            // digits ASCII whatever the device language.
            values.put(COLUMN_recdate, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            values.put(COLUMN_Alarmtype, alarmtype);
            values.put(COLUMN_VSONGURl, vsongurl);

            result = db.insert(TABLE_NAME, null, values);
            db.close();
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Removes the row whose alarmid matches; an unknown id deletes nothing and a thrown exception
     * is caught, so the caller cannot tell these cases from success.
     */
    public void deleteAlarmrecords(int alarmId) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_ID + "=" + alarmId);
            db.close();
        } catch (Exception ex) {

        }
    }

    /**
     * Changes only the alarm time of the given row and returns true even when no row has that id,
     * because execSQL reports no affected-row count.
     */
    public boolean update_alarmmaster(int alarhmid, String alarmtime) {
        boolean result = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL("update " + TABLE_NAME + " set " + COLUMN_Alarmtime + "=?"
                    + "  where " +
                    COLUMN_ID + "=" + alarhmid, new Object[]{alarmtime});
            db.close();
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Returns the stored alarm time for the id, or an empty string when no row matches; it catches
     * nothing, so a database failure reaches the caller.
     */
    public String getalarmtime(Integer alarhmid) {
        SQLiteDatabase db = this.getReadableDatabase();
        // alarhmid is an Integer joined into the SQL text, so a null argument yields alarmid=null,
        // which matches no row and gives the empty result.
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_ID + "=" + alarhmid, null);
        String alarmtime = "";
        int records = c.getCount();
        if (records > 0) {
            if (c.moveToFirst()) {
                // Looks the column up by name, so this read does not depend on the column order
                // that select * returns.
                alarmtime = c.getString(c.getColumnIndex(COLUMN_Alarmtime));
            }
        }
        c.close();
        return alarmtime;
    }

    //add new bookmark
    public long addnewbookmark(String name, String url, String iconurl) {

        SQLiteDatabase db = this.getWritableDatabase();
        // insert row
        ContentValues values = new ContentValues();
        values.put(COLOUMN_NAME, name);
        values.put(COLOUMN_NAME_url, url);
        values.put(COLOUMN_NAME_iconurl, iconurl);

        long id = db.insert(TABLE_NAME_ADDBOOKMARK, null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

    //add new favourite link
    public long addnewfavouritelink(String name, String url, String iconurl) {

        SQLiteDatabase db = this.getWritableDatabase();
        // insert row
        ContentValues values = new ContentValues();
        values.put(COLOUMN_NAME, name);
        values.put(COLOUMN_NAME_url, url);
        values.put(COLOUMN_NAME_iconurl, iconurl);

        long id = db.insert(TABLE_NAME_ADDFAVOURITELINK, null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

    //removing record of bookmark from database
    public void deletebookmark(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_NAME_ADDBOOKMARK, COLOUMN_NAME_id + "=?", new String[]{id});
        db.close();
    }

    //removing record of favouritelink from database
    public void deletefavlink(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_NAME_ADDFAVOURITELINK, COLOUMN_NAME_id + "=?", new String[]{id});
        db.close();
    }

    //fetch all info of records from bookmark table
    public ArrayList<BookMarkModal> readallbookmarks() {
        SQLiteDatabase db = this.getReadableDatabase();
        // prepare the select query
        String qry = "select * from " + TABLE_NAME_ADDBOOKMARK;
        Cursor cc = db.rawQuery(qry, null);
        ArrayList<BookMarkModal> arrayList = new ArrayList<>();
        if (cc.moveToFirst()) {
            do {
                BookMarkModal bookMarkModal = new BookMarkModal(cc.getString(1), cc.getString(2), cc.getString(3), cc.getInt(0));
                arrayList.add(bookMarkModal);
            } while (cc.moveToNext());
        }

        cc.close();
        db.close();
        return arrayList;
    }

    /**
     * Uses the same reading pattern as readallbookmarks, producing FavLinkModal objects from the
     * favourite links table.
     */
    public ArrayList<FavLinkModal> readallfavlinks() {
        SQLiteDatabase db = this.getReadableDatabase();
        // prepare the select query
        String qry = "select * from " + TABLE_NAME_ADDFAVOURITELINK;
        Cursor cc = db.rawQuery(qry, null);
        ArrayList<FavLinkModal> arrayList = new ArrayList<>();
        if (cc.moveToFirst()) {
            do {
                FavLinkModal favlinkmodal = new FavLinkModal(cc.getString(1), cc.getString(2), cc.getString(3), cc.getInt(0));
                arrayList.add(favlinkmodal);
            } while (cc.moveToNext());
        }

        cc.close();
        db.close();
        return arrayList;
    }


}
