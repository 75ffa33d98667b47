/*
 * Runs a splash screen. On creation it reads the purchase and consent state from shared
 * preferences, reads remote switches for a banner and a splash interstitial, optionally loads an
 * adaptive banner, and plays a shake animation on the app name. One second later a handler
 * callback either skips ads or tries interstitial units in a fixed chain: high, then medium, then
 * all. A load failure moves to the next tier. A dismissal, a failure to show, or the last tier
 * failing calls gotonext, which either just finishes or counts an app open and starts the main
 * interface. onDestroy cancels the pending callback and destroys the banner.
 */
package video.musicplayer.scheduler.activities;

import android.app.Activity;
import android.content.Context;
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
import video.musicplayer.scheduler.UserinterfaceAActivity;
import video.musicplayer.scheduler.utils.Helpers;

public class FreshAScreenActivity extends Activity {

    ImageView imageViewSplash;
    TextView txtAppName;
    /**
     * Defaults to "free" when unset. In startAnimations the value "success" skips every ad, and
     * "free" is required for both the banner and the interstitial.
     */
    String strinappstatus;
    /**
     * Starts as "on" and is overwritten from remote config in onCreate; the catch there puts "on"
     * back, so a failed read still lets the interstitial be tried.
     */
    String strintersplashadstatus = "on";
    RelativeLayout relativeLayout;
    /**
     * Set from the "camefrom" extra. The value "mainscreen" makes gotonext only finish, instead of
     * starting the main interface again.
     */
    String camefrommenu = "";
    /**
     * Holds a loaded interstitial from its load callback until it is dismissed or fails to show;
     * every tier sets it back to null on those paths and on a load failure.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * The delayed one-second step is posted on this handler, so onDestroy can remove it.
     */
    private final Handler handler = new Handler();
    private FrameLayout adContainerView;
    /**
     * Read from preferences. When it is empty or "non_personalized", the interstitial requests add
     * the extra "npa" = "1".
     */
    String strconsentstatus = "";

    /**
     * Ad unit IDs: the banner uses the first one, and the three interstitial methods use the
     * others in fallback order.
     */
    String HighBannerAdID = "YOUR_HIGH_BANNER_AD_UNIT_ID";
    String HighInterstitialAdID = "YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID";
    String MediumInterstitialAdID = "YOUR_MEDIUM_INTERSTITIAL_AD_UNIT_ID";
    String AllInterstitialAdID = "YOUR_ALL_INTERSTITIAL_AD_UNIT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The empty default makes a missing extra behave like a normal launch in gotonext.
            camefrommenu = extras.getString("camefrom", "");
        }

        SharedPreferences prefs = getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE);
        strinappstatus = prefs.getString("inappstatus", "free");
        strconsentstatus = prefs.getString("consentstatus", "");
        // Written on every creation, whether or not an ad is later shown.
        prefs.edit().putString("splashscrstatus", "seen").apply();

        imageViewSplash = findViewById(R.id.imageViewSplash);
        txtAppName = findViewById(R.id.txtAppName);
        relativeLayout = findViewById(R.id.relative);

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String strbannerstatus;

        try {
            // Both remote switches are compared case-insensitively with "on" later, so any other
            // returned value turns that ad off.
            strintersplashadstatus = mFirebaseRemoteConfig.getString("Freshsplash_a_inter_23");
            strbannerstatus = mFirebaseRemoteConfig.getString("Freshsplash_a_banner_23");
        } catch (Exception e) {
            strintersplashadstatus = "on";
            strbannerstatus = "on";
        }

        // The banner needs both a free status and its remote switch on; otherwise the container is
        // left untouched.
        if (strinappstatus.equalsIgnoreCase("free") && strbannerstatus.equalsIgnoreCase("on")) {
            try {
                adContainerView = findViewById(R.id.ad_view_container);
                // Posting queues loadBanner on the main thread to run after onCreate has returned,
                // and any exception from finding or posting to the container is ignored.
                adContainerView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadBanner();
                            }
                        });
            } catch (Exception ignored) {

            }
        }

        startAnimations();
    }

    /**
     * Builds a new AdView, makes it the only child of the container, gives it an adaptive size,
     * and requests it with a request built from the consent status. Load failures are only logged.
     */
    private void loadBanner() {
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
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("bannerds", loadAdError.getMessage());
            }
        });
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width. For example, 1080 px at density 3.0 gives
        // 360, and the int cast truncates any fraction.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Starts the shake on the app name, then posts the ad decision after 1000 ms. For example,
     * status "free" with switch "on" and a connected network loads the high tier, while status
     * "free" with switch "off" goes straight to gotonext.
     */
    private void startAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        anim.reset();
        relativeLayout.clearAnimation();
        txtAppName.startAnimation(anim);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (strinappstatus.equalsIgnoreCase("success")) {
                    gotonext();
                } else if (strintersplashadstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                    // With no connected network no ad is attempted, so the splash moves on at once
                    // instead of waiting for a load to fail.
                    if (isInternetOn()) {
                        createandshowintad_high();
                    } else {
                        gotonext();
                    }
                } else {
                    gotonext();
                }
            }
        }, 1000);
    }

    /**
     * First tier. The request is personalized only when a non-empty consent status other than
     * "non_personalized" is stored. A loaded ad gets its callbacks before it is shown, so
     * dismissal or a show failure advances to gotonext. A load failure hands over to the medium
     * tier, and an exception thrown while building or starting the load goes straight to gotonext.
     */
    public void createandshowintad_high() {
        try {
            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this, HighInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            // The callback must be set before show, because dismissal is the only
                            // signal that moves a shown ad on to the next screen.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                    gotonext();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    Log.d("Adsimplementation", "Not Shown" + adError.getMessage());
                                    interstitialAd = null;
                                    gotonext();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("Adsimplementation", "The ad was shown.");
                                }
                            });
                            // The ad is shown as soon as it loads, so the splash stays up for the
                            // whole load time.
                            interstitialAd.show(FreshAScreenActivity.this);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d("Adsimplementation", "Not Shown" + loadAdError.getMessage());
                            interstitialAd = null;
                            // Chains to the next tier, so up to three loads can run one after
                            // another before the splash leaves.
                            createandshowintad_medium();
                        }
                    });
        } catch (Exception e) {
            gotonext();
        }
    }

    /**
     * Same flow as the high tier with the medium unit ID, except that a load failure chains to the
     * final tier.
     */
    public void createandshowintad_medium() {

        try {

            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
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
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    Log.d("Adsimplementation", "Not Shown" + adError.getMessage());
                                    interstitialAd = null;
                                    gotonext();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("Adsimplementation", "The ad was shown.");
                                }
                            });
                            interstitialAd.show(FreshAScreenActivity.this);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d("Adsimplementation", "Not Shown" + loadAdError.getMessage());
                            interstitialAd = null;
                            createandshowintad_all();
                        }
                    });
        } catch (Exception e) {
            gotonext();
        }
    }

    /**
     * Final tier with the same request and show logic; here a load failure ends the chain by
     * calling gotonext.
     */
    public void createandshowintad_all() {

        try {

            AdRequest adRequest;
            if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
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
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    Log.d("Adsimplementation", "Not Shown" + adError.getMessage());
                                    interstitialAd = null;
                                    gotonext();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("Adsimplementation", "The ad was shown.");
                                }
                            });
                            interstitialAd.show(FreshAScreenActivity.this);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d("Adsimplementation", "Not Shown" + loadAdError.getMessage());
                            interstitialAd = null;
                            // No further tier exists, so the splash moves on without an ad.
                            gotonext();
                        }
                    });

        } catch (Exception e) {
            gotonext();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network gives false.
     */
    public boolean isInternetOn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void gotonext() {

        // When opened from the main screen, finishing returns to the screen that opened it, and
        // the open counter is left alone.
        if (camefrommenu.equalsIgnoreCase("mainscreen")) {
            finish();
        } else {
            SharedPreferences prefs = getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE);
            // The counter defaults to 1, so the first launch stores 2; each later normal launch
            // adds one more.
            int opencnt = prefs.getInt("app_opened_count", 1);
            prefs.edit().putInt("app_opened_count", opencnt + 1).apply();
            Intent intent = new Intent(FreshAScreenActivity.this, UserinterfaceAActivity.class);
            // Suppresses the transition animation when moving from the splash to the main
            // interface.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // Finishing removes the splash, so Back from the main interface does not return to it.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Back or a rotation before the delayed step runs must not open the next screen or an ad
        // for this one.
        handler.removeCallbacksAndMessages(null);
        // The banner exists only if loadBanner ran, which requires both a free status and the
        // banner switch on.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
