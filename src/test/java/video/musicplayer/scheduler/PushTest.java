/*
 * Drives FirebaseService directly under Robolectric. The service is built and created, then fed
 * RemoteMessage objects made from data bundles. Results are checked through the notification
 * manager's shadow and the app's shared preferences. All calls run in one test in a set order, so
 * each count assertion builds on the one before it.
 */
package video.musicplayer.scheduler;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: FirebaseService's data message notification and stored token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void dataMessageNotifiesItsBodyAndNewTokenIsStored() {
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // An empty data bundle posts nothing, which fixes the count at 0 before the message with a
        // body, so the next check proves exactly one post.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(0, shadowOf(manager).size());

        Bundle data = new Bundle();
        data.putString("body", "New videos added");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New videos added", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("video12", notification.getChannelId());

        // The token is stored under the key "token" in the preferences file named after the
        // package.
        service.onNewToken("token-123");
        assertEquals("token-123", RuntimeEnvironment.getApplication()
                .getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE).getString("token", null));
    }
}
