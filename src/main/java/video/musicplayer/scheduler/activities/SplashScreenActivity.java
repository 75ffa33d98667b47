/*
 * Shows a timed splash screen that may display an anchored banner and, after the delay, an
 * interstitial, then either opens UserinterfaceActivity or just finishes. onCreate reads the
 * purchase and consent status from shared preferences, the two ad switches from Firebase Remote
 * Config and the caller's "camefrom" extra, then starts the banner load and the delayed step. The
 * delayed Runnable either goes straight to gotonext or starts the interstitial chain. That chain
 * tries three ad units in turn and reaches gotonext once an ad is dismissed or fails to show, or
 * when all three loads fail. strinappstatus, camefrommenu and strconsentstatus are set in onCreate
 * and read by the later steps, and onDestroy cancels the pending step.
 */
package video.musicplayer.scheduler.activities;

import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import video.musicplayer.scheduler.R;
import video.musicplayer.scheduler.UserinterfaceActivity;
import video.musicplayer.scheduler.utils.Helpers;

public class SplashScreenActivity extends Activity {

    ImageView imageViewSplash;
    TextView txtAppName;
    /**
     * Purchase status from preferences, "free" when absent; "free" enables ads and the longer
     * delay, "success" skips ads entirely, and any other value also skips ads.
     */
    String strinappstatus;
    /**
     * Remote switch for the splash interstitial; only a case-insensitive "on" lets the chain run.
     */
    String strintersplashadstatus = "on";
    RelativeLayout relativeLayout;

    /**
     * Set from the "camefrom" extra; "mainscreen" means the splash was reopened from within the
     * app, so it gets no text animation or interstitial, has a short delay and only finishes at
     * the end.
     */
    String camefrommenu = "";
    /**
     * Consent value from preferences; an empty value or "non_personalized" makes each interstitial
     * request non-personalized.
     */
    String strconsentstatus = "";

    private AdView adView;
    /**
     * Created while the activity is built on the main thread, so the delayed step runs there and
     * onDestroy can cancel it through this same instance.
     */
    private final Handler handler = new Handler();
    private FrameLayout adContainerView;

    /**
     * Banner unit used by loadBanner.
     */
    String HighBannerAdID = "ca-app-pub-0000000000000000/0000000001";

    /**
     * Interstitial units tried in the order high, medium, all by the three createandshowintad
     * methods.
     */
    String HighInterstitialAdID = "ca-app-pub-0000000000000000/0000000002";
    String MediumInterstitialAdID = "ca-app-pub-0000000000000000/0000000003";
    String AllInterstitialAdID = "ca-app-pub-0000000000000000/0000000004";

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            camefrommenu = extras.getString("camefrom", "");
        }

        SharedPreferences prefs = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);

        strinappstatus = prefs.getString("inappstatus", "free");

        strconsentstatus = prefs.getString("consentstatus", "");

        // Written on every launch, including reopening from the menu, before any ad or delay logic
        // runs.
        prefs.edit().putString("splashscrstatus", "seen").apply();

        imageViewSplash = findViewById(R.id.imageViewSplash);
        txtAppName = findViewById(R.id.txtAppName);
        relativeLayout = findViewById(R.id.relative);

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        strintersplashadstatus = "on";
        String strbannersplashadstatus = "on";
        try {
            // Reads whatever values the shared Remote Config instance currently holds; no fetch
            // happens here, and any exception leaves both switches "on".
            strintersplashadstatus = mFirebaseRemoteConfig.getString("Oldsplash_inter_23");
            strbannersplashadstatus = mFirebaseRemoteConfig.getString("Oldsplash_banner_23");
        } catch (Exception e) {
            strintersplashadstatus = "on";
            strbannersplashadstatus = "on";
        }


        // The banner appears only for free users while its remote switch is "on"; the interstitial
        // switch is checked later in the delayed step.
        if (strinappstatus.equalsIgnoreCase("free") && strbannersplashadstatus.equalsIgnoreCase("on")) {

            // Any exception while finding or posting to the container is swallowed, so the splash
            // still proceeds to startAnimations without a banner.
            try {
                adContainerView = findViewById(R.id.ad_view_container);

                // Posting defers loadBanner until after onCreate returns, once the layout has been
                // set up and attached.
                adContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
            } catch (Exception e) {

            }
        }

        startAnimations();
    }

    private void loadBanner() {


        adView = new AdView(this);
        adView.setAdUnitId(HighBannerAdID);
        // Clears the container so it holds only this new banner.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Helpers builds the banner request from the same consent value, whereas the interstitial
        // methods build their own requests inline.
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);

        // The listener is attached after loadAd is called; it only logs load failures, so a failed
        // banner leaves the container empty without affecting navigation.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                Log.d("bannerds", adError.getMessage());

            }
        });
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp for the adaptive size; for example, 1080 px
        // at density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void startAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        anim.reset();
        relativeLayout.clearAnimation();

        // Delay in milliseconds: 4000 for free users, otherwise 1000, and always 1000 when
        // reopened from the main screen.
        int splashtime = 1000;

        if (strinappstatus.equalsIgnoreCase("free")) {
            splashtime = 4000;
        }

        if (!camefrommenu.equalsIgnoreCase("mainscreen")) {
            txtAppName.startAnimation(anim);
        } else {
            splashtime = 1000;
        }

        // The Runnable is queued on the handler field so that onDestroy can remove it if the
        // activity goes away before it fires.
        handler.postDelayed(new Runnable() {
            public void run() {

                // Decision order: purchased users go straight on; otherwise an interstitial is
                // tried only if the remote switch is "on", the user is free, the splash was not
                // reopened from the main screen and a network is connected, and every other case
                // goes straight on.
                if (strinappstatus.equalsIgnoreCase("success")) {
                    gotonext();
                } else {


                    if (strintersplashadstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                        if (camefrommenu.equalsIgnoreCase("mainscreen")) {
                            gotonext();
                        } else {
                            if (isInternetOn()) {
                                createandshowintad_high();
                            } else {
                                gotonext();
                            }
                        }
                    } else {
                        gotonext();
                    }
                }
            }
        }, splashtime);
    }

    // Tries the high, then medium, then general interstitial unit before moving on.
    public void createandshowintad_high() {

        try {
            AdRequest adRequest;
            // The "npa" = "1" extra on the AdMob adapter requests non-personalized ads; any other
            // non-empty consent value gets a default request.
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest =
                        new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }

            // The load is asynchronous; this method returns at once, and navigation happens later
            // from a callback unless building or starting the request throws, which goes straight
            // to gotonext.
            InterstitialAd.load(this, HighInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {

                    // The field holds the ad that is about to be shown and is set back to null
                    // once it is dismissed or fails to show.
                    interstitialAd = ad;

                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            interstitialAd = null;

                            gotonext();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            Log.d("Adsimplementation", "Not Shown" + adError.getMessage());

                            interstitialAd = null;

                            gotonext();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            Log.d("Adsimplementation", "The ad was shown.");
                        }
                    });
                    // Shown as soon as it loads; gotonext then waits for the dismissal callback
                    // rather than running now.
                    interstitialAd.show(SplashScreenActivity.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {

                    Log.d("Adsimplementation", "Not Shown" + adError.getMessage());

                    interstitialAd = null;

                    // A load failure on the high unit falls through to the medium unit, so one
                    // splash makes at most three load attempts.
                    createandshowintad_medium();
                }
            });
        } catch (Exception e) {

            gotonext();
        }
    }


    public void createandshowintad_medium() {

        try {
            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest =
                        new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }

            InterstitialAd.load(this, MediumInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {

                    interstitialAd = ad;

                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            interstitialAd = null;

                            gotonext();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            Log.d("Adsimplementation", "Not Shown" + adError.getMessage());

                            interstitialAd = null;

                            gotonext();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            Log.d("Adsimplementation", "The ad was shown.");
                        }
                    });
                    interstitialAd.show(SplashScreenActivity.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {

                    Log.d("Adsimplementation", "Not Shown" + adError.getMessage());

                    interstitialAd = null;

                    // A medium failure falls through to the general unit, the last in the chain.
                    createandshowintad_all();
                }
            });
        } catch (Exception e) {

            gotonext();
        }
    }

    public void createandshowintad_all() {

        try {
            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest =
                        new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }

            InterstitialAd.load(this, AllInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {

                    interstitialAd = ad;

                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            interstitialAd = null;

                            gotonext();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            Log.d("Adsimplementation", "Not Shown" + adError.getMessage());

                            interstitialAd = null;

                            gotonext();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            Log.d("Adsimplementation", "The ad was shown.");
                        }
                    });
                    interstitialAd.show(SplashScreenActivity.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {

                    Log.d("Adsimplementation", "Not Shown" + adError.getMessage());

                    interstitialAd = null;

                    // When the final unit also fails, navigation continues without an ad, so every
                    // failure path ends in gotonext.
                    gotonext();
                }
            });
        } catch (Exception e) {

            gotonext();
        }
    }

    public boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getBaseContext().getSystemService(CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and this yields false, which
        // skips the interstitial.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void gotonext() {
        // When reopened from the main screen, the activity just closes, without counting an app
        // open or starting another screen.
        if (camefrommenu.equalsIgnoreCase("mainscreen")) {
            finish();
        } else {
            SharedPreferences prefs = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);
            // The stored count defaults to 1, so the first pass writes 2; a stored 5 becomes 6.
            int openedCount = prefs.getInt("app_opened_count", 1);
            prefs.edit().putInt("app_opened_count", (openedCount + 1)).apply();
            Intent intent = new Intent(SplashScreenActivity.this, UserinterfaceActivity.class);
            // setFlags replaces any existing flags with only NO_ANIMATION, so the switch to the
            // next screen has no transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Back or a rotation before the delayed step runs must not open the next screen or an ad
        // for this one.
        handler.removeCallbacksAndMessages(null);
        // adView stays null when the banner was never created, for example for purchased users or
        // when the remote switch is off.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
