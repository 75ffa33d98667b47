/*
 * Shows the now-playing screen by loading the fragment whose ID is stored in the fragment_id
 * preferences, and on early launches may show an instructions dialog driven by a stored counter.
 * When online, in the free in-app state and with the Remote Config banner flag on, it fills
 * ad_view_container with an adaptive banner that falls back from the high unit to medium to all,
 * and goes back to high after repeated loads. It also gives the theme engine its theme and toolbar
 * values, and recreates itself when the now-playing theme flag is set.
 */
package video.musicplayer.scheduler.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.afollestad.appthemeengine.customizers.ATEStatusBarCustomizer;
import com.afollestad.appthemeengine.customizers.ATEToolbarCustomizer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.utils.Helpers;
import video.musicplayer.scheduler.utils.NavigationUtils;
import video.musicplayer.scheduler.utils.PreferencesUtility;

public class NowPlayingActivity extends BaseActivity implements
        ATEActivityThemeCustomizer, ATEToolbarCustomizer, ATEStatusBarCustomizer {
    String HighBannerAdID = "YOUR_AD_UNIT_ID_BANNER_B";
    String MediumBannerAdID = "YOUR_AD_UNIT_ID_BANNER_C";
    String AllBannerAdID = "YOUR_AD_UNIT_ID_BANNER_A";
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Counts banner loads across all three units; only the all-unit listener reads it, and only
     * that listener resets it to 0.
     */
    int banneradresetcount = 0;
    // An empty value, like "non_personalized", asks for non-personalized banners.
    String strconsentstatus = "";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nowplaying);
        final SharedPreferences prefs = getSharedPreferences("fragment_id", Context.MODE_PRIVATE);
        // A missing ID defaults to timber4; NavigationUtils maps the ID to a fragment, which
        // replaces whatever is in container.
        String fragmentId = prefs.getString("nowplaying_fragment_id",
                "timber4");
        final Fragment fragment = NavigationUtils.getFragmentForNowplayingID(fragmentId);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        try {
            SharedPreferences sharedpreferences = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);
            // At counts 0, 2 and 6 the dialog shows and only its button advances the count; at
            // other counts below 8 the count advances by itself. Traced from 0: dialog and tap to
            // 1, then 1 to 2, dialog and tap to 3, then 4, 5 and 6, dialog and tap to 7, then 8,
            // and from 8 on nothing happens.
            int menushowcount = sharedpreferences.getInt("menushowcount", 0);
            if (menushowcount < 8) {
                if (menushowcount == 0 || menushowcount == 2 || menushowcount == 6) {
                    showinstdialog();
                } else {
                    sharedpreferences.edit().putInt("menushowcount", menushowcount + 1).apply();
                }
            }
        } catch (Exception ignored) {

        }
        strconsentstatus = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE).getString("consentstatus", "");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String strbannerstatus = "on";
        try {
            // If the read throws, the banner flag stays on.
            strbannerstatus = mFirebaseRemoteConfig.getString("Nowplaying_banner_23");
        } catch (Exception ignored) {
        }
        // All three conditions must hold; otherwise no AdView is created and onDestroy has nothing
        // to release.
        if (isInternetOn()&&(strinappstatus.equalsIgnoreCase("free") && strbannerstatus.equalsIgnoreCase("on"))) {
            try {
                adContainerView = findViewById(R.id.ad_view_container);
                // Posting runs the first banner load on the main looper after onCreate has
                // returned.
                adContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadHighBanner();
                    }
                });
            } catch (Exception ignored) {

            }
        }
    }
    /**
     * The dialog cannot be cancelled with Back or an outside touch, so the fivestars tap is the
     * only step here that advances menushowcount; if the dialog closes any other way, the count
     * stays and the dialog shows again on the next launch.
     */
    private void showinstdialog() {
        final SharedPreferences sharedpreferences = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);
        int menushowcount = sharedpreferences.getInt("menushowcount", 0);
        final Dialog dialog = new Dialog(NowPlayingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.instructions);
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View viewinstruct = inflater.inflate(R.layout.instructions, null);
        // This second setContentView replaces the layout set above with a separately inflated
        // copy, and findViewById on the dialog then searches that copy.
        dialog.setContentView(viewinstruct);
        TextView txtfivestars = dialog.findViewById(R.id.fivestars);
        txtfivestars.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the count read when the dialog was built, so a tap writes that value plus
                // one.
                sharedpreferences.edit().putInt("menushowcount", menushowcount + 1).apply();
                dialog.cancel();
            }
        });
        dialog.show();
        // The layout is set after show so the dialog spans the full width and wraps its height.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

    }
    /**
     * Each loader destroys the previous AdView and empties the container first, so at most one
     * banner is attached at a time; the high unit falls back to medium on failure.
     */
    private void loadHighBanner() {
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(HighBannerAdID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradresetcount++;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loadMediumBanner();
            }
        });

    }

    /**
     * Medium step: a failure moves on to the all unit.
     */
    private void loadMediumBanner() {
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(MediumBannerAdID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradresetcount++;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loadAllBanner();
            }
        });

    }

    /**
     * Last step: a failure is only passed to the parent listener, so no further unit is tried.
     */
    private void loadAllBanner() {
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(AllBannerAdID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradresetcount++;
                Log.d("mainbannerad -all", "Loaded");
                // Example: one earlier load on high (count 1), then a fallback that lands here and
                // loads, makes 2, so the high unit is tried again and the count goes back to 0; a
                // first load here starting from 0 only reaches 1.
                if (banneradresetcount>1){
                    loadHighBanner();
                    //Reset to High.
                    Log.d("mainbannerad -all", "Reset it"+banneradresetcount);
                    banneradresetcount=0;
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public int getActivityTheme() {
        // dark_theme in the default preferences picks the dark full-screen style; when the key is
        // absent, the light style is used.
        final boolean darkTheme = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getBoolean("dark_theme", false);
        return darkTheme ? R.style.AppTheme_FullScreen_Dark : R.style.AppTheme_FullScreen_Light;
    }

    @Override
    public int getLightToolbarMode() {
        return 2;
    }

    @Override
    public int getToolbarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getLightStatusBarMode() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before recreate, so the recreated activity does not recreate again.
        if (PreferencesUtility.getInstance(this).didNowplayingThemeChanged()) {
            PreferencesUtility.getInstance(this).setNowPlayingThemeChanged(false);
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the current banner if one was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
