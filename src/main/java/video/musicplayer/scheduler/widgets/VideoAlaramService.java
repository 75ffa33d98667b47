package video.musicplayer.scheduler.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;

import video.musicplayer.scheduler.MusicAlaramService;

/**
 * Opens a video alarm's video ("vpath", its content URI as text) in the device's video player.
 * It goes into the foreground at once, as VideoAlarmReceiver's start requires, and leaves the
 * notification behind when it stops: from Android 10 an activity start from the background may
 * be blocked, and the notification then opens the video.
 */
public class VideoAlaramService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Uri.parse(intent.getStringExtra("vpath")), "video/*");
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        MusicAlaramService.startAlarmForeground(this, 3, PendingIntent.getActivity(this, 0, viewIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        try {
            startActivity(viewIntent);
        } catch (Exception e) {
            // no video player installed
        }
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
