/*
 * Forwards an alarm broadcast to VideoAlaramService, handing on the intent's "path" extra as
 * "vpath".
 */
package video.musicplayer.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import video.musicplayer.scheduler.widgets.VideoAlaramService;

public class VideoAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = " ";
        try {
            // Missing extras throw, keeping " " as the path.
            path = intent.getExtras().getString("path");
        } catch (Exception e) {
        }
        Log.d("videoreciever", path);

        Intent serviceIntent = new Intent(context, VideoAlaramService.class);
        serviceIntent.putExtra("vpath", path);

        // From Android O on, the service is started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

    }
}
