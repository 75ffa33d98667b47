/*
 * Drives the app end to end under Robolectric. Each test launches MainActivity on a chosen start
 * page, works popup menus and time pickers, then checks the alarmmaster rows read straight from
 * the database, the shadow AlarmManager's alarms, toasts, and started services or activities. The
 * main looper is idled after each user action so posted work finishes before the asserts. Expected
 * times are built from the current minute in the same hour-and-minute form the app stores.
 */
package video.musicplayer.scheduler;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import video.musicplayer.scheduler.activities.MainActivity;
import video.musicplayer.scheduler.activities.RingActivity;
import video.musicplayer.scheduler.fragments.MainFragment;
import video.musicplayer.scheduler.utils.PreferencesUtility;
import video.musicplayer.scheduler.widgets.VideoAlaramService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Song and video alarms, the alarms page, ringing, video alarms ringing, the background prompt, and the alarm-time rules. The app reads the wall clock: picked times are relative to now. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Databases, preferences, broadcasts and started services are all reached through this one
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Media.install();
    }

    @Test
    public void songSetAsAlarmStoresRowBooksExactAlarmAndShowsAlarmsPage() {
        // The returned id is what the row's songid column and the alarm's selectedid extra must
        // carry.
        long song = Media.song("Morning Light", "Ana Ray", 1, "Sunrise", 1);
        // Start page 0 is the songs page, and the only song's row holds the popup_menu button.
        launch(0).findViewById(R.id.popup_menu).performClick();
        choose(R.id.popup_song_alarm);
        // Five minutes ahead, so the time is still to come and is booked for today.
        Calendar time = minute(5);
        pick(time);

        // Row format is alarmid|songtitle|songid|alarmtime|alarmtype. The time is stored unpadded,
        // so 7:05 is stored as 7:5.
        assertEquals("[1|Morning Light|" + song + "|" + hm(time) + "|audio]", rows().toString());
        ScheduledAlarm alarm = onlyAlarm();
        // A one-shot wake-up alarm: interval 0, firing exactly at the picked minute.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(0, alarm.interval);
        assertEquals(time.getTimeInMillis(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(song, fired.getLongExtra("selectedid", -1));
        // The request code equals the new row's alarmid, which is 1 in an empty table.
        assertEquals(1, fired.getIntExtra("requestcode", 0));
        assertEquals("Alarm set", ShadowToast.getTextOfLatestToast());
        // After saving, the pager moves to the alarms page, index 1.
        assertEquals(1, MainFragment.viewPager.getCurrentItem());
    }

    @Test
    public void songAlarmWhenStorageCannotOpenShowsTryLaterAndBooksNothing() {
        Media.song("Morning Light", "Ana Ray", 1, "Sunrise", 1);
        // The activity is launched before the file is broken, so only the later insert meets it.
        MainActivity activity = launch(0);
        // the database file turns into a folder: opening it fails, so the insert cannot run
        assertTrue(app.deleteDatabase("musicplayer.db"));
        assertTrue(app.getDatabasePath("musicplayer.db").mkdirs());
        activity.findViewById(R.id.popup_menu).performClick();
        choose(R.id.popup_song_alarm);
        pick(minute(5));

        // On failure there is a toast and no alarm, and the pager stays on the songs page.
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        assertEquals(0, MainFragment.viewPager.getCurrentItem());
    }

    @Test
    public void alarmsPageListsEditsAndDeletes() {
        DbHandlerActivity db = new DbHandlerActivity(app, null, null, DbHandlerActivity.DATABASE_VERSION);
        // Five rows: one audio alarm at 7:5, three at 18:30 and one video alarm at 21:0. The first
        // gets alarmid 1.
        db.insertrecs_alarmmaster_returnid("Morning Light", "7", 0, "7:5", "audio", "");
        for (int i = 0; i < 3; i++) {
            db.insertrecs_alarmmaster_returnid("Song " + i, "8", 1, "18:30", "audio", "");
        }
        db.insertrecs_alarmmaster_returnid("Live Concert", "1", 1, "21:0", "video", "content://media/external/video/media/1");
        MainActivity activity = launch(1);
        ListView list = activity.findViewById(R.id.Alarmhistorylist);
        // All five rows are laid out as children, so child index equals list position here.
        assertEquals(5, list.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.alarmsetinst).getVisibility());
        // Stored times render as zero-padded 12-hour text: 7:5 becomes 07:05 AM, 18:30 becomes
        // 06:30 PM and 21:0 becomes 09:00 PM.
        assertEquals("1 Morning Light 07:05 AM", row(list, 0));
        assertEquals("2 Song 0 06:30 PM", row(list, 1));
        assertEquals("5 Live Concert 09:00 PM", row(list, 4));
        // The video row's time is bold, while the audio row's uses the normal style.
        assertEquals(Typeface.NORMAL, style(list, 0));
        assertEquals(Typeface.BOLD, style(list, 4));

        // edit: the picker opens on the stored time; a time already past today books tomorrow. The rows
        // rebind while the ad loads and while the picker is open: the edit stays on the tapped row.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        list.getChildAt(0).findViewById(R.id.tv_editimg).performClick();
        rebind(list);
        idle();
        // The picker is the latest dialog shown, which the idle above let appear.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(7, shadowOf(picker).getHourOfDay());
        assertEquals(5, shadowOf(picker).getMinute());
        rebind(list);
        // minute(0) has already begun, so the app has to book tomorrow, though the stored time is
        // still the plain hour and minute.
        Calendar time = minute(0);
        pick(time);
        assertEquals("1|Morning Light|7|" + hm(time) + "|audio", rows().get(0));
        // Expected trigger: the same hour and minute, one day later.
        time.add(Calendar.DATE, 1);
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(time.getTimeInMillis(), alarm.triggerAtTime);
        // Request code 1 ties the booked alarm to the edited row's alarmid.
        assertEquals(1, shadowOf(alarm.operation).getRequestCode());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Alarm updated", ShadowToast.getTextOfLatestToast());
        // Lays the list out again so the edited row shows its new time before it is read.
        layout(list);
        int hour = time.get(Calendar.HOUR_OF_DAY);
        // (hour + 11) % 12 + 1 turns a 24-hour hour into a 12-hour one: 0 gives 12, 12 gives 12
        // and 13 gives 1.
        assertEquals(String.format(Locale.US, "1 Morning Light %02d:%02d %s", (hour + 11) % 12 + 1, time.get(Calendar.MINUTE),
                hour < 12 ? "AM" : "PM"), row(list, 0));

        // delete: asks, then the row and its alarm are gone and the hint is back under 5 rows
        list.getChildAt(0).findViewById(R.id.tv_deleteimg).performClick();
        // Delete asks first, and until it is confirmed all five rows remain.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(5, rows().size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4, rows().size());
        assertFalse(rows().get(0).startsWith("1|"));
        // The one alarm, booked by the edit, is cancelled along with its row.
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        layout(list);
        assertEquals(4, list.getChildCount());
        // Numbering restarts at 1 after the delete, though this row's alarmid is 2.
        assertEquals("1 Song 0 06:30 PM", row(list, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alarmsetinst).getVisibility());
    }

    @Test
    public void songAlarmRingsPlaysShowsRingScreenAndDismissBooksTomorrow() {
        long song = Media.song("Morning Light", "Ana Ray", 1, "Sunrise", 1);
        // The row id is also used as the broadcast's request code, just as the set path uses it.
        int id = (int) new DbHandlerActivity(app, null, null, DbHandlerActivity.DATABASE_VERSION)
                .insertrecs_alarmmaster_returnid("Morning Light", "" + song, 0, "18:30", "audio", "");
        // Gives AlarmReceiver the selectedid and requestcode extras that booked alarms were
        // checked to carry, plus selectedposition.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("selectedid", song)
                .putExtra("selectedposition", 0).putExtra("requestcode", id));
        idle();
        // The receiver's service start is captured, and the service is then built from that same
        // intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MusicAlaramService.class.getName(), start.getComponent().getClassName());
        ServiceController<MusicAlaramService> service = Robolectric.buildService(MusicAlaramService.class, start).create().startCommand(0, 1);
        // The shadow is kept so the player's state can still be read after the service is
        // destroyed.
        ShadowMediaPlayer player = shadowOf(service.get().player);
        assertTrue(service.get().player.isPlaying());

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification's full-screen intent is what brings up the ring screen.
        Intent ring = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals(RingActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals(song, ring.getLongExtra("alarmsongid", -1));
        RingActivity activity = Robolectric.buildActivity(RingActivity.class, ring).setup().get();
        activity.findViewById(R.id.activity_ring_dismiss).performClick();

        ScheduledAlarm alarm = onlyAlarm();
        // Today's date plus one day at 18:30, with seconds and milliseconds zeroed by minute(0).
        Calendar tomorrow = minute(0);
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 18);
        tomorrow.set(Calendar.MINUTE, 30);
        // tomorrow at the stored 18:30 (to the minute: dismiss keeps the seconds of the moment it is pressed)
        assertEquals(tomorrow.getTimeInMillis(), alarm.triggerAtTime - alarm.triggerAtTime % 60000);
        assertEquals(id, shadowOf(alarm.operation).getRequestCode());
        assertEquals(song, shadowOf(alarm.operation).getSavedIntent().getLongExtra("selectedid", -1));
        // Dismiss stops the alarm service and finishes the ring screen.
        assertEquals(MusicAlaramService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        service.destroy();
        // Destroying the service releases its player, which leaves the shadow in the END state.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void alarmTimesPastPickBooksTomorrowSnoozeBooksTenMinutes() {
        Media.song("Morning Light", "Ana Ray", 1, "Sunrise", 1);
        launch(0).findViewById(R.id.popup_menu).performClick();
        choose(R.id.popup_song_alarm);
        Calendar time = minute(0); // this minute has begun: already past
        pick(time);
        time.add(Calendar.DATE, 1);
        // The pick is the only alarm booked so far.
        assertEquals(time.getTimeInMillis(), alarmManager().getNextScheduledAlarm().triggerAtTime);

        // The stored selectedalaramid and the intent's alarmid extra are both 1, so the
        // request-code check below holds whichever one snooze reads.
        app.getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE).edit().putInt("selectedalaramid", 1).commit();
        RingActivity activity = Robolectric.buildActivity(RingActivity.class,
                new Intent(app, RingActivity.class).putExtra("alarmsongid", 7L).putExtra("alarmid", 1L)).setup().get();
        // The snooze time is taken between before and after the tap, so the trigger has to fall
        // ten minutes after that window.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.activity_ring_snooze).performClick();
        long after = System.currentTimeMillis();
        // Still one alarm: the snooze, with request code 1, has replaced the alarm the pick booked
        // above.
        ScheduledAlarm alarm = onlyAlarm();
        assertTrue(alarm.triggerAtTime >= before + 10 * 60000 && alarm.triggerAtTime <= after + 10 * 60000);
        assertEquals(1, shadowOf(alarm.operation).getRequestCode());
        assertEquals(MusicAlaramService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void videoSetAsAlarmBooksDailyRepeatingAlarm() {
        long video = Media.video("Live Concert", 245000);
        // Page 4 is the videos page, whose rows use popup_menu1.
        launch(4).findViewById(R.id.popup_menu1).performClick();
        choose(R.id.set_this_video_as_alarm);
        Calendar time = minute(5);
        pick(time);

        assertEquals("[1|Live Concert|" + video + "|" + hm(time) + "|video]", rows().toString());
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(time.getTimeInMillis(), alarm.triggerAtTime);
        // Unlike song alarms, video alarms repeat daily: 24 * 60 * 60 * 1000 = 86,400,000 ms.
        assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(VideoAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The path extra is the video's content URI, built from its id.
        assertEquals("content://media/external/video/media/" + video, fired.getStringExtra("path"));
        assertEquals("Alarm set", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainFragment.viewPager.getCurrentItem());
    }

    @Test
    public void videoAlarmRingsOpensTheVideo() {
        String path = "content://media/external/video/media/3";
        // Fires the receiver directly with a path extra, as a booked video alarm carries it.
        app.sendBroadcast(new Intent(app, VideoAlarmReceiver.class).putExtra("path", path));
        idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VideoAlaramService.class.getName(), start.getComponent().getClassName());
        VideoAlaramService service = Robolectric.buildService(VideoAlaramService.class, start).create().startCommand(0, 1).get();

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(path), view.getData());
        assertEquals("video/*", view.getType());
        // The service stops itself within the same start command.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void backgroundPromptOnListedMakersUntilSettingsOpened() {
        MainActivity activity = launch(1);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty()); // Robolectric's maker is not listed
        // no rows, so the empty view instead of the list
        assertEquals(View.GONE, activity.findViewById(R.id.Alarmhistorylist).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyElement).getVisibility());

        // Changing Build.MANUFACTURER makes the following launches see a listed maker.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "XIAOMI");
        launch(1);
        launch(1);
        assertEquals(2, ShadowDialog.getShownDialogs().size()); // asks on each start until answered
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting stores showalert=yes and opens this app's details page in the system settings.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("yes", app.getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE).getString("showalert", ""));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());

        // Once the prompt has been answered, another launch shows no new one, so the count stays
        // at 2.
        launch(1);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * The start page is stored before the activity is built so MainActivity opens on it. setup
     * runs the activity through to resumed.
     */
    private MainActivity launch(int page) {
        PreferencesUtility.getInstance(app).setStartPageIndex(page);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs everything queued on the main looper, including posted work and dialog display.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the open popup menu's list, then lets the ad waterfall fall through. */
    private void choose(int itemId) {
        // The popup's content view is the ListView of its menu items.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // No row view is passed, so the click is routed by position alone.
                items.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /** Answers the latest time picker. */
    private static void pick(Calendar time) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the hour and minute on the dialog, then confirms the way a user would.
        picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The start of the current minute, moved by minutes. */
    private static Calendar minute(int minutes) {
        Calendar c = Calendar.getInstance();
        // Seconds and milliseconds are zeroed, so at 10:07:42.318 a call with 5 gives
        // 10:12:00.000.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    private static String hm(Calendar time) {
        // Unpadded like the stored alarmtime, so hour 7 and minute 5 give 7:5.
        return time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE);
    }

    private org.robolectric.shadows.ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ScheduledAlarm onlyAlarm() {
        List<ScheduledAlarm> alarms = alarmManager().getScheduledAlarms();
        // Fails the test unless exactly one alarm is scheduled.
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        DbHandlerActivity db = new DbHandlerActivity(app, null, null, DbHandlerActivity.DATABASE_VERSION);
        // Reads the table directly rather than through the app's own list code.
        Cursor c = db.getReadableDatabase().rawQuery("select alarmid, songtitle, songid, alarmtime, alarmtype from alarmmaster", null);
        while (c.moveToNext()) {
            // Fields are joined with | in the query's column order.
            rows.add(c.getInt(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
        }
        c.close();
        db.close();
        return rows;
    }

    private static String row(ListView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.tv_aid)).getText() + " " + ((TextView) row.findViewById(R.id.tv_asongname)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_atime)).getText();
    }

    private static int style(ListView list, int position) {
        Typeface typeface = ((TextView) list.getChildAt(position).findViewById(R.id.tv_atime)).getTypeface();
        // A null typeface counts as the normal style.
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }

    private static void rebind(ListView list) {
        ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        // notifyDataSetChanged only marks the list as changed, and the layout pass makes it rebind
        // its rows now.
        layout(list);
    }

    private static void layout(ListView list) {
        // Measures at the list's current size with EXACTLY and then lays it out at the same
        // bounds, so its child rows reflect the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }
}
