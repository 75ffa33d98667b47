package video.musicplayer.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Forwards a song alarm's "selectedid", "selectedposition" and "requestcode" extras to
 * MusicAlaramService.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarms list's edit puts the song id in a one-item long[], the other callers a long.
        long[] ids = intent.getLongArrayExtra("selectedid");
        long songid = ids != null ? ids[0] : intent.getLongExtra("selectedid", -1);

        Intent serviceIntent = new Intent(context, MusicAlaramService.class);
        serviceIntent.putExtra("selectedid", songid);
        serviceIntent.putExtra("selectedposition", intent.getIntExtra("selectedposition", 0));
        serviceIntent.putExtra("requestcode", intent.getIntExtra("requestcode", 0));

        // From API 26, a receiver must start a service this way, and the service then has to call
        // startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

    }
}
