/*
 * Receives push messages and token updates from Firebase Cloud Messaging. A message with a data
 * payload has its body value shown as a local notification that opens MainActivity when tapped,
 * while a notification payload is only logged. Each new registration token is saved to shared
 * preferences under the key token.
 */
package video.musicplayer.scheduler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import video.musicplayer.scheduler.activities.MainActivity;

public class FirebaseService extends FirebaseMessagingService {


    private static final String TAG = "FirebaseService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // The body entry becomes the notification text, not its title, since the title is
            // always the app name; a data payload without body gives null text.
            String title = remoteMessage.getData().get("body");

            showNotification(title);
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Overwrites the previous value, so the preferences hold only the latest token.
        getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE)
                .edit()
                .putString("token", token)
                .apply();
        Log.d(TAG, "Refreshed token: " + token);

    }

    public void showNotification(String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int importance;
        // IMPORTANCE_HIGH and IMPORTANCE_DEFAULT are only defined from API 24; the value is used
        // only for the channel below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        } else {
            importance = NotificationManager.IMPORTANCE_DEFAULT;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so later
            // messages reuse channel video12 with the settings it was first created with.
            NotificationChannel notificationChannel = new NotificationChannel("video12", "MusicPlayer Video", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "video12")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true);

        Intent intent = new Intent(this, MainActivity.class);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23; FLAG_ONE_SHOT lets the intent be sent only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        builder.setContentIntent(pendingIntent);

        // The fixed id 1 makes each new message replace the previous notification rather than
        // stack beside it.
        notificationManager.notify(1, builder.build());
    }
}
