/*
 * Routes each app launch either through a first-run ad sequence or through a fixed rotation of
 * intro screens, using flags in the "video.musicplayer.scheduler" shared preferences. On the first
 * run it sets its flag, may place an adaptive banner, and after one second walks an interstitial
 * waterfall (high, then medium, then all unit) whose every outcome ends at WelcomeActivity. Later
 * launches open screens A, B and C once each, then SplashScreenActivity from then on. Remote
 * Config flags gate the first-run banner and interstitial, and the stored consent and in-app
 * status decide whether and how ads are requested. The Handler field holds the delayed step so
 * onDestroy can cancel it.
 */
package video.musicplayer.scheduler.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.WelcomeActivity;
import video.musicplayer.scheduler.utils.Helpers;

public class FreshsplashActivity extends AppCompatActivity {
    /**
     * Both are read from preferences in onCreate before any ad call; only an in-app status of free
     * (any case) allows ads, and an empty consent value is handled like non_personalized by the
     * interstitial loaders.
     */
    String strconsentstatus = "", strinappstatus = "";
    String HighBannerAdID = "YOUR_AD_UNIT_ID_BANNER_A";
    private FrameLayout adContainerView;
    private AdView adView;
    private final Handler handler = new Handler();
    /**
     * The three interstitial units are tried in the order high, medium, all by the waterfall
     * methods below.
     */
    String HighInterstitialAdID = "YOUR_AD_UNIT_ID_INTERSTITIAL_HIGH";
    String MediumInterstitialAdID = "YOUR_AD_UNIT_ID_INTERSTITIAL_MEDIUM";
    String AllInterstitialAdID = "YOUR_AD_UNIT_ID_INTERSTITIAL_ALL";
    /**
     * Holds the interstitial while it is shown; it is cleared on dismissal, on a failure to show
     * and on a load failure.
     */
    InterstitialAd interstitial;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freshsplash);
        // Every screen flag defaults to notseen, so a fresh install takes the first-run branch;
        // all comparisons ignore case.
        SharedPreferences sharedpreferences = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);
        strinappstatus = sharedpreferences.getString("inappstatus", "free");
        strconsentstatus = sharedpreferences.getString("consentstatus", "");
        String strflashtype = sharedpreferences.getString("freshsplash", "notseen");
        String strflashAtype = sharedpreferences.getString("freshAsplash", "notseen");
        String strflashBtype = sharedpreferences.getString("freshBsplash", "notseen");
        String strflashCtype = sharedpreferences.getString("freshCsplash", "notseen");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        try {
            // If building or applying these settings throws, the error is ignored so the launch
            // flow still runs.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        } catch (Exception e) {
        }
        // The XML defaults answer getString for any key that has no activated remote value.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The fetch completes asynchronously and activates only afterwards, so the getString calls
        // later in this onCreate read values activated on an earlier launch or the XML defaults.
        fetchremotedata();
        if (strflashtype.equalsIgnoreCase("seen")) {
            //Show the A, B and C screens once each in turn, then the regular splash screen.
            if (strflashAtype.equalsIgnoreCase("notseen")) {
                Log.d("Flashtype", "freshA");
                // Each flag is written before the next activity starts, so the rotation advances
                // even if that screen is left at once; for example, once A has been shown, the
                // next launch finds freshAsplash seen and opens B.
                sharedpreferences.edit().putString("freshAsplash", "seen").apply();
                gotoAscreen();
            } else if (strflashBtype.equalsIgnoreCase("notseen")) {
                sharedpreferences.edit().putString("freshBsplash", "seen").apply();
                Log.d("Flashtype", "freshB");
                gotoBscreen();
            } else if (strflashCtype.equalsIgnoreCase("notseen")) {
                sharedpreferences.edit().putString("freshCsplash", "seen").apply();
                Log.d("Flashtype", "freshC");
                gotoCscreen();
            } else {
                Log.d("Flashtype", "oldFlash");
                gotosplashscreen();
            }
        } else {
            //First launch: optional banner, then an interstitial before the welcome screen.
            Log.d("Flashtype", "fresh");
            // The flag is set before any ad work, so later launches take the rotation branch
            // however the ads turn out.
            sharedpreferences.edit().putString("freshsplash", "seen").apply();
            // Both start as on; if the Remote Config read throws, the interstitial flag is set
            // back to on, while the banner flag keeps whatever it held when the failure happened.
            String strinterstatus="on",strbannerstatus="on";
            try {
                strinterstatus = mFirebaseRemoteConfig.getString("Freshsplash_inter_23");
                strbannerstatus = mFirebaseRemoteConfig.getString("Freshsplash_banner_23");
            }catch (Exception e){
                strinterstatus = "on";
            }
            if (strinappstatus.equalsIgnoreCase("free") && strbannerstatus.equalsIgnoreCase("on")) {
                try {
                    adContainerView = findViewById(R.id.ad_view_container);
                    // Posting runs loadBanner on a later pass of the main looper, after onCreate
                    // has returned.
                    adContainerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadBanner();
                        }
                    });
                } catch (Exception ignored) {

                }
            }
            // Copied into an effectively final local so the lambda below can capture it.
            String finalStrinterstatus = strinterstatus;
            // After 1000 ms: offline, paid, or an interstitial flag other than on leads straight
            // to WelcomeActivity; otherwise the interstitial waterfall starts.
            handler.postDelayed(() -> {
                if (isInternetOn()) {
                    if (finalStrinterstatus.equalsIgnoreCase("on")&&strinappstatus.equalsIgnoreCase("free")) {
                        createandshowintad_high();
                    } else {
                        gotonextscreen();
                    }
                } else {
                    gotonextscreen();
                }
            }, 1000);
        }
    }

    /**
     * Places one adaptive banner for the high unit in ad_view_container, replacing anything
     * already there; a failure is only logged, and this banner has no fallback unit.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(HighBannerAdID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // The size is set before loadAd, which an AdView requires.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("bannerds", loadAdError.getMessage());
            }
        });
    }

    /**
     * Converts the display width from pixels to density-independent pixels with truncation; for
     * example, 1080 px at density 2.75 gives 392.7, cast to 392 dp, which is passed to the
     * anchored adaptive size for the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * First step of the interstitial waterfall. A load failure moves on to the medium unit; a
     * loaded ad leads to WelcomeActivity once dismissed or if it cannot be shown; an exception
     * while building or starting the load skips straight to WelcomeActivity.
     */
    public void createandshowintad_high() {
        try {
            AdRequest adRequest;
            // npa=1 in the AdMob extras asks for non-personalized ads; an empty consent value
            // takes the same path, so only another stored value gets a plain request.
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this, HighInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    interstitial = interstitialAd;
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitial = null;
                            gotonextscreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitial = null;
                            gotonextscreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                    // The ad is shown as soon as it loads; navigation then waits for the
                    // full-screen callback instead of continuing here.
                    interstitial.show(FreshsplashActivity.this);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitial = null;
                    createandshowintad_medium();
                }
            });
        } catch (Exception e) {
            gotonextscreen();
        }
    }

    /**
     * Second step, with the same request rules as the high step; a load failure moves on to the
     * all unit.
     */
    public void createandshowintad_medium() {
        try {
            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this, MediumInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    interstitial = interstitialAd;
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitial = null;
                            gotonextscreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitial = null;
                            gotonextscreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                    interstitial.show(FreshsplashActivity.this);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitial = null;
                    createandshowintad_all();
                }
            });
        } catch (Exception e) {
            gotonextscreen();
        }
    }

    /**
     * Last step: a load failure goes to WelcomeActivity, so the waterfall ends there whatever
     * happens.
     */
    public void createandshowintad_all() {
        try {
            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this, AllInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    interstitial = interstitialAd;
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitial = null;
                            gotonextscreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitial = null;
                            gotonextscreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                    interstitial.show(FreshsplashActivity.this);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitial = null;
                    gotonextscreen();
                }
            });
        } catch (Exception e) {
            gotonextscreen();
        }
    }

    /**
     * Returns false when there is no active network, and also when one exists but is not
     * connected.
     */
    public boolean isInternetOn() {

        ConnectivityManager connec = (ConnectivityManager) getBaseContext()
                .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each of these methods starts its screen and finishes this one, so Back does not return to
     * the splash.
     */
    private void gotosplashscreen() {
        startActivity(new Intent(getBaseContext(), SplashScreenActivity.class));
        finish();
    }
    private void gotoAscreen() {
        startActivity(new Intent(getBaseContext(), FreshAScreenActivity.class));
        finish();
    }
    private void gotoBscreen() {
        startActivity(new Intent(getBaseContext(), FreshBScreenActivity.class));
        finish();
    }
    private void gotoCscreen() {
        startActivity(new Intent(getBaseContext(), FreshCScreenActivity.class));
        finish();
    }
    private void gotonextscreen() {
        startActivity(new Intent(getBaseContext(), WelcomeActivity.class));
        finish();
    }
    /**
     * fetch(0) requests values without the 3600-second minimum set in onCreate; on success,
     * activate makes them visible to later getString calls, while a failed fetch is ignored and
     * the previous values stay.
     */
    private void fetchremotedata() {
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activate();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Back or a rotation before the delayed step runs must not open the next screen or an ad
        // for this one.
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
