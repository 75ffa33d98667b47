package video.musicplayer.scheduler.utils;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class Helpers {

    /**
     * The theme key follows the "dark_theme" default preference, as NowPlayingActivity reads it.
     */
    public static String getATEKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false)
                ? "dark_theme" : "light_theme";
    }

    /**
     * A banner request under the stored consent: empty or "non_personalized" adds the AdMob extra
     * npa=1, which asks for non-personalized ads, as the interstitial requests do.
     */
    public static AdRequest consentAdRequest(String consentstatus) {
        if (consentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(consentstatus)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        return new AdRequest.Builder().build();
    }
}
