package video.musicplayer.scheduler.activities;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Base of the main and now-playing screens: reads the in-app status once, in onCreate.
 */
public class BaseActivity extends BaseThemedActivity {
    String strinappstatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing in-app status reads as "free", so ads stay enabled.
        SharedPreferences sharedpreferences = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);
        strinappstatus = sharedpreferences.getString("inappstatus", "free");
    }

    /**
     * True only when an active network exists and reports connected.
     */
    public boolean isInternetOn() {

        ConnectivityManager connec = (ConnectivityManager) getBaseContext()
                .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
