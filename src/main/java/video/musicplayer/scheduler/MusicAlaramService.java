package video.musicplayer.scheduler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import video.musicplayer.scheduler.activities.RingActivity;

/**
 * Plays a song alarm in the foreground, looping until stopped. Its notification's full-screen
 * intent opens RingActivity, whose dismiss and snooze stop this service and so the sound.
 */
public class MusicAlaramService extends Service {
    MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long songid = intent.getLongExtra("selectedid", -1);
        int requestcode = intent.getIntExtra("requestcode", 0);

        Intent ringIntent = new Intent(this, RingActivity.class);
        ringIntent.putExtra("alarmsongid", songid);
        ringIntent.putExtra("alarmid", (long) requestcode);
        ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startAlarmForeground(this, 2, PendingIntent.getActivity(this, 0, ringIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

        // RingActivity books the ringing alarm again under this id.
        getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE).edit().putInt("selectedalaramid", requestcode).apply();

        // A second alarm while one rings replaces its sound.
        if (player != null) {
            player.release();
        }
        // create returns null when the song cannot be played; the ring screen still shows.
        player = MediaPlayer.create(this, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songid));
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Puts the service in the foreground with the alarm notification. The intent opens full screen
     * when the system allows (e.g. a locked screen), else when the notification is tapped.
     */
    public static void startAlarmForeground(Service service, int id, PendingIntent intent) {
        // Channels exist from API 26; high importance lets the notification pop up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("alarm", service.getString(R.string.alarm_notification), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(service, "alarm")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(service.getString(R.string.alarm_notification))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(intent)
                .setFullScreenIntent(intent, true)
                .setAutoCancel(true)
                .build();
        service.startForeground(id, notification);
    }
}
