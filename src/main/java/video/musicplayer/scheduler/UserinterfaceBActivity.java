/*
 * Shows a start screen with three image choices and a continue button. Each choice stores a start
 * page index in PreferencesUtility and then opens MainActivity, usually after trying to show a
 * full-screen interstitial ad. onCreate reads purchase and consent status from shared preferences
 * and ad switches from Firebase Remote Config. For free users who are online with the banner
 * switch on, it then loads an adaptive banner. Banner and interstitial loads both fall through
 * three ad unit tiers, high then medium then all, with each failure starting the next tier. Every
 * interstitial outcome, and every gate that skips the ad, ends in gotonext, which starts
 * MainActivity and finishes this screen.
 */
package video.musicplayer.scheduler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

import video.musicplayer.scheduler.activities.MainActivity;
import video.musicplayer.scheduler.utils.Helpers;
import video.musicplayer.scheduler.utils.PreferencesUtility;

public class UserinterfaceBActivity extends AppCompatActivity {
    ImageView musicplayerimg, videoplayerimg, alarmimg;
    PreferencesUtility mPreferences;
    Button continuebtn;
    /**
     * Status strings filled in onCreate and then read by every ad method. They start empty, so a
     * consent status that was never stored stays empty, and the interstitial requests treat that
     * the same as non_personalized.
     */
    String strconsentstatus = "", strinappstatus = "", strinteradsstatus = "", strinteradstype = "", strinteradsid = "", strinteradsid_medium = "";
    /**
     * Holds the interstitial only between a successful load and its dismissal or show failure.
     * Each tier method sets it back to null at those points.
     */
    InterstitialAd interstitial;
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Only one banner view exists at a time. Each load method destroys the previous view before
     * making a new one, and onDestroy releases the last one.
     */
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Banner unit IDs in the order they are tried: loadHighBanner, then loadMediumBanner on
     * failure, then loadAllBanner.
     */
    String HighBannerAdID = "YOUR_HIGH_BANNER_AD_UNIT_ID";
    String MediumBannerAdID = "YOUR_MEDIUM_BANNER_AD_UNIT_ID";
    String AllBannerAdID = "YOUR_ALL_BANNER_AD_UNIT_ID";
    /**
     * Counts successful banner loads across all tiers. Only loadAllBanner acts on it, by
     * restarting from the high tier once it passes 1 and then clearing it to 0.
     */
    int banneradresetcount = 0;

    /**
     * Interstitial unit IDs tried in the same high, medium, all order as the banners.
     */
    String HighInterstitialAdID = "YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID";
    String MediumInterstitialAdID = "YOUR_MEDIUM_INTERSTITIAL_AD_UNIT_ID";
    String AllInterstitialAdID = "YOUR_ALL_INTERSTITIAL_AD_UNIT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinterface);
        // inappstatus defaults to "free", so a user with no stored purchase state is treated as
        // free and gets ads.
        SharedPreferences prefs = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);
        strinappstatus = prefs.getString("inappstatus", "free");
        strconsentstatus = prefs.getString("consentstatus", "");
        SharedPreferences.Editor editor = prefs.edit();
        // Written on every creation of this screen; nothing in this class reads it back.
        editor.putString("splashscrstatus", "notseen").apply();


        Log.d("Flashtype", "threeiconB");

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        try {
            // The one-hour minimum fetch interval set here does not govern fetchremotedata, which
            // passes its own interval of 0 to fetch.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        } catch (Exception e) {
        }
        // Defaults from the XML resource supply values until fetched values are activated, so the
        // getString calls below still return something on a first run with no network.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The fetch is asynchronous, so the values read just below are the defaults or values
        // activated on an earlier run. Values fetched now take effect only after activate runs in
        // the completion listener.
        fetchremotedata();

        String strbanneradsstatus = "";

        // Any exception from reading the switches turns both ad types on, so a config failure
        // never silently disables ads.
        try {
            strinteradsstatus = mFirebaseRemoteConfig.getString("Freshthreeicon_b_inter_23");
            strbanneradsstatus = mFirebaseRemoteConfig.getString("Freshthreeicon_b_banner_23");
        } catch (Exception e) {
            strinteradsstatus = "on";
            strbanneradsstatus = "on";
        }


        // A banner is loaded only when all three conditions hold: online, free user, and the
        // banner switch on, compared case-insensitively. Otherwise the container stays empty.
        if (isInternetOn()) {
            if (strinappstatus.equalsIgnoreCase("free")) {
                if (strbanneradsstatus.equalsIgnoreCase("on")) {
                    try {
                        adContainerView = findViewById(R.id.ad_view_container);
                        // Loading is posted to the container so it runs after the current layout
                        // pass rather than inside onCreate.
                        adContainerView.post(new Runnable() {
                            @Override
                            public void run() {
                                loadHighBanner();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }


        // Preferences
        mPreferences = PreferencesUtility.getInstance(this);

        musicplayerimg = findViewById(R.id.musicplayerimageView);
        videoplayerimg = findViewById(R.id.videoplayerimageView);
        alarmimg = findViewById(R.id.alarmimageView);
        continuebtn = findViewById(R.id.continuebtn);


        // Each handler records which page MainActivity should open first (0, 4 or 1) and then goes
        // through the interstitial flow. The continue button uses the same index as the music
        // player image.
        musicplayerimg.setOnClickListener(view -> {
            mPreferences.setStartPageIndex(0);
            createandshowadd();
        });
        videoplayerimg.setOnClickListener(view -> {
            createandshowadd();
            mPreferences.setStartPageIndex(4);
        });
        alarmimg.setOnClickListener(view -> {
            createandshowadd();
            mPreferences.setStartPageIndex(1);
        });

        continuebtn.setOnClickListener(view -> {
            mPreferences.setStartPageIndex(0);
            createandshowadd();
        });

    }

    /**
     * First banner tier. It replaces any existing view in the container with a fresh AdView sized
     * to the screen width, and on load failure hands over to loadMediumBanner.
     */
    private void loadHighBanner() {
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(HighBannerAdID);

        // The container must hold only the new view, because an earlier tier's view may still be
        // attached.
        if (adContainerView.getChildCount() > 0) {
            adContainerView.removeAllViews();
        }
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradresetcount = banneradresetcount + 1;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loadMediumBanner();
            }
        });
    }

    /**
     * Second banner tier, identical to loadHighBanner except for the unit ID; a failure here moves
     * on to loadAllBanner.
     */
    private void loadMediumBanner() {
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(MediumBannerAdID);

        if (adContainerView.getChildCount() > 0) {
            adContainerView.removeAllViews();
        }
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradresetcount = banneradresetcount + 1;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loadAllBanner();
            }
        });
    }

    /**
     * Last banner tier. A load failure here is not retried, so the container keeps the empty view.
     */
    private void loadAllBanner() {
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(AllBannerAdID);

        if (adContainerView.getChildCount() > 0) {
            adContainerView.removeAllViews();
        }
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradresetcount = banneradresetcount + 1;
                Log.d("mainbannerad -all", "Loaded");
                // Example: high and medium fail and this view loads, so the count goes from 0 to 1
                // and nothing happens. The next onAdLoaded on this view makes it 2, so the chain
                // restarts at loadHighBanner and the count drops back to 0.
                if (banneradresetcount > 1) {
                    loadHighBanner();
                    Log.d("mainbannerad -all", "Reset it"+banneradresetcount);
                    banneradresetcount = 0;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    /**
     * Converts the display width from pixels to density-independent pixels, because the adaptive
     * size call expects dp. For example, 1080 px at density 2.75 gives 392.7, and the int cast
     * truncates that to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Return the adaptive ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Entry point for every button. The interstitial chain starts only if the user is online, the
     * interstitial switch is "on" and the user is free; any other case opens MainActivity at once.
     */
    private void createandshowadd() {
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    createandshowadd_high();
                } else {
                    gotonext();
                }
            } else {
                gotonext();
            }
        } else {
            gotonext();
        }
    }

    /**
     * First interstitial tier. It repeats the gate checks because the same structure is used by
     * the later tiers, which run from load callbacks after time has passed.
     */
    private void createandshowadd_high() {
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    try {
                        final ProgressDialog p = new ProgressDialog(UserinterfaceBActivity.this);
                        p.setMessage("Loading ...");
                        // The dialog cannot be cancelled, which keeps the user on this screen
                        // until the load callback dismisses it.
                        p.setCancelable(false);
                        p.show();

                        AdRequest adRequest;
                        // Personalised ads are requested only when a consent status is stored and
                        // it is not non_personalized. Otherwise the npa extra asks AdMob for
                        // non-personalised ads.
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
                            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                                // The dialog is dismissed before the ad is shown so it does not
                                // remain over the screen after the ad closes.
                                interstitial = mInterstitialAd;
                                p.dismiss();

                                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitial = null;
                                        gotonext();

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitial = null;
                                        gotonext();

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                                // Showing happens straight away on load; the ad is never cached
                                // for a later tap.
                                interstitial.show(UserinterfaceBActivity.this);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                interstitial = null;
                                p.dismiss();
                                createandshowadd_medium();

                            }
                        });
                    } catch (Exception e) {
                        gotonext();
                    }

                } else {
                    gotonext();
                }
            } else {
                gotonext();
            }
        } else {
            gotonext();
        }
    }

    /**
     * Second interstitial tier, identical to the high tier except for the unit ID; a load failure
     * moves on to createandshowadd_all.
     */
    private void createandshowadd_medium() {
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    try {
                        final ProgressDialog p = new ProgressDialog(UserinterfaceBActivity.this);
                        p.setMessage("Loading ...");
                        p.setCancelable(false);
                        p.show();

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
                            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                                interstitial = mInterstitialAd;
                                p.dismiss();

                                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitial = null;
                                        gotonext();

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitial = null;
                                        gotonext();

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                                interstitial.show(UserinterfaceBActivity.this);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                interstitial = null;
                                p.dismiss();
                                createandshowadd_all();

                            }
                        });
                    } catch (Exception e) {
                        gotonext();
                    }

                } else {
                    gotonext();
                }
            } else {
                gotonext();
            }
        } else {
            gotonext();
        }
    }

    /**
     * Last interstitial tier. A load failure here goes straight to MainActivity, so the chain ends
     * after at most three load attempts per tap.
     */
    private void createandshowadd_all() {
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    try {
                        final ProgressDialog p = new ProgressDialog(UserinterfaceBActivity.this);
                        p.setMessage("Loading ...");
                        p.setCancelable(false);
                        p.show();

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
                            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                                interstitial = mInterstitialAd;
                                p.dismiss();

                                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitial = null;
                                        gotonext();

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitial = null;
                                        gotonext();

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                                interstitial.show(UserinterfaceBActivity.this);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                interstitial = null;
                                p.dismiss();
                                gotonext();

                            }
                        });
                    } catch (Exception e) {
                        gotonext();
                    }

                } else {
                    gotonext();
                }
            } else {
                gotonext();
            }
        } else {
            gotonext();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network counts as offline.
     */
    public boolean isInternetOn() {
        ConnectivityManager connec = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Finishing after starting MainActivity removes this screen from the back stack, so Back from
     * MainActivity does not return here.
     */
    private void gotonext() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Fetches with a cache age of 0 and activates only on success, so a failed fetch leaves the
     * current values in place. The listener is tied to this activity, which stops it from running
     * after the activity is stopped.
     */
    private void fetchremotedata() {
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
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
        // Releases the last banner view created by whichever load tier ran most recently.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
