/*
 * Shows the ringing-alarm screen, with a rocking clock image and two buttons that each stop
 * MusicAlaramService, close the task and arm a new exact wake-up broadcast to AlarmReceiver.
 * Dismiss looks up the selected alarm's stored time through the database helper and arms it for
 * the next day, while snooze arms it ten minutes from now. Both use the alarm id kept in
 * SharedPreferences as the PendingIntent request code, so a new schedule replaces a pending one
 * for the same id.
 */
package video.musicplayer.scheduler.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

import video.musicplayer.scheduler.AlarmReceiver;
import video.musicplayer.scheduler.DbHandlerActivity;
import video.musicplayer.scheduler.MusicAlaramService;
import video.musicplayer.scheduler.R;

public class RingActivity extends AppCompatActivity {
    ImageView clock;
    Button dismiss, snooze;
    int alarmid;
    /**
     * Both stay null when the launch intent has no extras, and a null id is then passed on as the
     * "selectedid" extra.
     */
    Long id, aid;
    Integer DBAlarmid = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring);
        final TextView alarmTimeView = findViewById(R.id.TValarmtime);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Once extras exist, getLong yields 0 for a missing key rather than leaving the
                // field null.
                id = extras.getLong("alarmsongid");
                aid = extras.getLong("alarmid");
            }
        } catch (Exception e) {
        }
        dismiss = findViewById(R.id.activity_ring_dismiss);
        snooze = findViewById(R.id.activity_ring_snooze);
        clock = findViewById(R.id.clock);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);
        // Falls back to 0 when no alarm has been selected, and that 0 is then used as both the
        // database key and the request code.
        DBAlarmid = pref.getInt("selectedalaramid", 0);

        try {
            String time = getString(R.string.alarm);

            // Removes every "!" from the alarm string before showing it.
            alarmTimeView.setText(time.replace("!",""));
        } catch (Exception e){

        }
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reschedule the same alarm for tomorrow at its stored time
                    DbHandlerActivity dbHandlerActivity = new DbHandlerActivity(RingActivity.this, null, null, DbHandlerActivity.DATABASE_VERSION);
                    // The stored time is expected as "hour:minute". If the lookup returns null or
                    // text that cannot be parsed, the catch skips rescheduling, but the service is
                    // still stopped and the screen still closes.
                    String t = dbHandlerActivity.getalarmtime(DBAlarmid);
                    int hour = Integer.parseInt(t.split(":")[0]);
                    int minutes = Integer.parseInt(t.split(":")[1]);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar is lenient by default, so on 31 January day 32 rolls over to 1
                    // February. Seconds and milliseconds keep their current values, so the alarm
                    // fires part-way into the target minute.
                    calendar.set(Calendar.DAY_OF_MONTH, day + 1);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minutes);

                    Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
                    intent.putExtra("selectedid", id);
                    intent.putExtra("selectedposition", 0);
                    intent.putExtra("requestcode", DBAlarmid);
                    PendingIntent pendingIntent;
                    // FLAG_IMMUTABLE is only passed on API 23 and above, where it exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        pendingIntent = PendingIntent.getBroadcast(getBaseContext(), DBAlarmid, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    else
                        pendingIntent = PendingIntent.getBroadcast(getBaseContext(), DBAlarmid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // On API 23 and above, setExactAndAllowWhileIdle lets the alarm fire during
                    // Doze, and older versions use plain setExact.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }

                } catch (Exception e){

                }
                // Clears the selection only after rescheduling, because the block above reads
                // DBAlarmid. commit writes synchronously.
                pref.edit().putInt("selectedalaramid", 0).commit();
                Intent stopIntent = new Intent(getApplicationContext(), MusicAlaramService.class);
                getApplicationContext().stopService(stopIntent);
                finish();
                // Also finishes the activities below this one that share its affinity, not just
                // the ring screen.
                finishAffinity();
            }
        });
        snooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ring again in 10 minutes
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // add carries into the hour and the day, so a snooze at 23:55 rings at 00:05 the
                // next day.
                calendar.add(Calendar.MINUTE, 10);

                Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
                intent.putExtra("selectedid", id);
                intent.putExtra("selectedposition", 0);
                // Unlike dismiss, snooze leaves the saved selection in place, so a later dismiss
                // can still find this alarm's time.
                intent.putExtra("requestcode", DBAlarmid);
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    pendingIntent = PendingIntent.getBroadcast(getBaseContext(), DBAlarmid, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                else
                    pendingIntent = PendingIntent.getBroadcast(getBaseContext(), DBAlarmid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }

                Intent stopIntent = new Intent(getApplicationContext(), MusicAlaramService.class);
                getApplicationContext().stopService(stopIntent);
                finish();
                finishAffinity();
            }
        });
        animateClock();
    }

    private void animateClock() {
        // Each 800 ms cycle swings 0 to 20 degrees, back to 0, then to -20 and back to 0,
        // repeating until the activity closes.
        ObjectAnimator clockAnim = ObjectAnimator.ofFloat(clock, "rotation", 0f, 20f, 0f, -20f, 0f);
        clockAnim.setRepeatCount(ValueAnimator.INFINITE);
        clockAnim.setDuration(800);
        clockAnim.start();
    }
}
