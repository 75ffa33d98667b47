/*
 * Runs the app from a launcher intent on FreshsplashActivity under Robolectric, after writing
 * three songs and one video through Media, and prints each screen it reaches. Each pass idles the
 * main looper and prints the activity's class and visible texts. It presses the view with id
 * continuebtn when there is one, then builds whichever activity was started next from that intent.
 * The walk stops after five screens, or earlier when nothing with a component was started.
 */
package video.musicplayer.scheduler;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import video.musicplayer.scheduler.activities.FreshsplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README): runs the app in Robolectric on a first start, as the launcher does,
 * with a few songs and a video in the MediaStore stand-in, and prints each screen that opens with
 * its visible texts. The welcome screen's and the chooser's continue are pressed on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Media.install();
        Media.song("Morning Light", "Ana Ray", 1, "Sunrise", 1);
        Media.song("Night Drive", "Ana Ray", 1, "Sunrise", 1);
        Media.song("Ocean", "Blue Coast", 2, "Tides", 2);
        Media.video("Live Concert", 245000);

        Activity activity = Robolectric.buildActivity(FreshsplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // activity becomes null when the previous screen started nothing, which ends the walk;
        // five passes is a hard cap.
        for (int screen = 0; activity != null && screen < 5; screen++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
            View next = activity.findViewById(R.id.continuebtn);
            // A finishing activity is not pressed, but the intent it started is still collected
            // below.
            if (next != null && !activity.isFinishing()) {
                next.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            activity = started == null || started.getComponent() == null ? null : open(started);
        }
    }

    /**
     * Rebuilds the started activity from its explicit component name using the same intent, so its
     * extras reach it; a class name that fails to load is rethrown unchecked.
     */
    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prints each visible TextView's non-empty text, and each ImageView's resource entry name when
     * it has an id. An invisible or gone view hides its whole subtree. Children keep the parent's
     * indent, so the output is flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            System.out.println(indent + "ImageView: " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
