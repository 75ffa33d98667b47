/*
 * Runs a launch screen that offers three image choices and a continue button, each storing a start
 * page index before opening MainActivity. When the device is online, the in-app status from shared
 * preferences is "free" and the remote config flag is "on", a tap first shows a full-screen ad. It
 * tries the high, medium and all ad units in turn and only navigates once that ad is dismissed,
 * fails to show or no unit loads. A bottom banner uses the same three-unit fallback, gated by its
 * own remote flag. Every interstitial path, including offline, disabled and exception cases, ends
 * in gotonext(), which replaces this screen with MainActivity.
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

import video.musicplayer.scheduler.activities.MainActivity;
import video.musicplayer.scheduler.utils.Helpers;
import video.musicplayer.scheduler.utils.PreferencesUtility;

public class UserinterfaceCActivity extends AppCompatActivity {
    Button continuebtn;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * All three are compared with equalsIgnoreCase, so "ON" and "Free" match too;
     * strinteradsstatus is set only in onCreate and read by every interstitial method.
     */
    String strconsentstatus = "", strinappstatus = "", strinteradsstatus = "";

    /**
     * Banner units are tried in this order: high, then medium on failure, then all.
     */
    String HighBannerAdID = "YOUR_HIGH_BANNER_AD_UNIT_ID";
    String MediumBannerAdID = "YOUR_MEDIUM_BANNER_AD_UNIT_ID";
    String AllBannerAdID = "YOUR_ALL_BANNER_AD_UNIT_ID";
    /**
     * Shared by all three banner listeners; only the all-unit listener checks and resets it.
     */
    int banneradresetcount = 0;

    String HighInterstitialAdID = "YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID";
    String MediumInterstitialAdID = "YOUR_MEDIUM_INTERSTITIAL_AD_UNIT_ID";
    String AllInterstitialAdID = "YOUR_ALL_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Holds a loaded interstitial only from its load callback until it is dismissed or fails to
     * show, then goes back to null.
     */
    InterstitialAd interstitial;
    private AdView adView;
    private FrameLayout adContainerView;

    ImageView musicplayerimg, videoplayerimg,alarmimg;
    PreferencesUtility mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinterface);
        // A missing "inappstatus" counts as "free", so ads stay enabled until something stores
        // another value. A missing consent becomes "", which the ad requests treat as
        // non-personalized.
        SharedPreferences appSharedPrefs_main = getSharedPreferences("video.musicplayer.scheduler", Context.MODE_PRIVATE);
        strinappstatus = appSharedPrefs_main.getString("inappstatus", "free");
        strconsentstatus = appSharedPrefs_main.getString("consentstatus", "");
        // Rewritten to "notseen" every time this screen is created.
        appSharedPrefs_main.edit().putString("splashscrstatus", "notseen").apply();

        Log.d("Flashtype", "threeiconC");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        try {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            // Any exception from building or applying the settings is swallowed, leaving the
            // library's own fetch interval in place.
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        } catch (Exception e) {
        }

        // These XML defaults are what getString returns for keys that have never been activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Asynchronous: the reads below run before this fetch completes, so they see values
        // activated earlier or the defaults.
        fetchremotedata();
        String strbanneradstatus;


        try {
            strinteradsstatus = mFirebaseRemoteConfig.getString("Freshthreeicon_c_inter_23");
            strbanneradstatus = mFirebaseRemoteConfig.getString("Freshthreeicon_c_banner_23");

        } catch (Exception e) {
            // If either read throws, both ads are treated as enabled.
            strinteradsstatus = "on";
            strbanneradstatus = "on";
        }


        if (isInternetOn() && strinappstatus.equalsIgnoreCase("free") && strbanneradstatus.equalsIgnoreCase("on")) {
            try {
                adContainerView = findViewById(R.id.ad_view_container);
                // post() queues the banner load on the UI thread, so it runs after onCreate
                // returns and the container is in place.
                adContainerView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadHighBanner();
                            }
                        });

            } catch (Exception e) {
            }
        }

        mPreferences = PreferencesUtility.getInstance(this);
        musicplayerimg = findViewById(R.id.musicplayerimageView);
        videoplayerimg = findViewById(R.id.videoplayerimageView);
        alarmimg = findViewById(R.id.alarmimageView);
        continuebtn = findViewById(R.id.continuebtn);
        // Music player and continue store index 0, video player 4 and alarm 1; video and alarm
        // store their index after starting the ad flow, which may already have called gotonext()
        // when offline or ads are off.
        musicplayerimg.setOnClickListener(v -> {
            mPreferences.setStartPageIndex(0);
            createandshowadd();
        });
        videoplayerimg.setOnClickListener(v -> {
            createandshowadd();
            mPreferences.setStartPageIndex(4);
        });
        alarmimg.setOnClickListener(v -> {
            createandshowadd();
            mPreferences.setStartPageIndex(1);
        });
        continuebtn.setOnClickListener(v -> {
            mPreferences.setStartPageIndex(0);
            createandshowadd();
        });
    }

    private void loadHighBanner() {
        // Destroys any previous banner before making a new view; the container is emptied so only
        // one AdView is ever attached.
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
        // The listener is attached after loadAd; its failure branch moves on to the medium unit.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Only counts successes; the high unit has no reset logic of its own.
                banneradresetcount++;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Replaces this view with a medium-unit banner.
                loadMediumBanner();
            }
        });
    }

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
                // Falls back to the last unit, the all banner.
                loadAllBanner();

            }
        });
    }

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
                // Example: high and medium fail and the all unit loads, bringing the count from 0
                // to 1, so nothing happens; the next onAdLoaded on this view makes it 2, so the
                // cascade restarts from the high unit and the count returns to 0.
                if (banneradresetcount > 1) {
                    loadHighBanner();
                    Log.d("mainbannerad -all", "Reset it" + banneradresetcount);
                    banneradresetcount = 0;
                }


            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Last unit: on failure nothing else is tried and the container keeps an empty
                // AdView.
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }


    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels; for example 1080 px at density 2.625
        // gives 411.43, which the int cast truncates to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void createandshowadd() {

        // Any failed check skips the ad and goes straight to MainActivity.
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                createandshowadd_high();
            } else {
                gotonext();
            }
        } else {
            gotonext();
        }
    }


    /**
     * The same three checks are repeated here and in the medium and all variants, so each step of
     * the fallback can still end in gotonext() if the device goes offline.
     */
    private void createandshowadd_high() {
        AdRequest adRequest;
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                try {

                    // Non-cancelable, so the user cannot tap again while the ad loads; each load
                    // callback dismisses it.
                    final ProgressDialog p;
                    p = new ProgressDialog(UserinterfaceCActivity.this);
                    p.setMessage("Loading ...");
                    p.setCancelable(false);
                    p.show();
                    // A consent of "non_personalized" or an empty value adds the "npa"="1" extra
                    // for the AdMob adapter; any other value sends a plain request.
                    if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    } else {
                        adRequest = new AdRequest.Builder().build();

                    }
                    InterstitialAd.load(UserinterfaceCActivity.this, HighInterstitialAdID, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitial = interstitialAd;
                                    // Dismissed before showing, so the dialog does not remain
                                    // under or after the full-screen ad.
                                    p.dismiss();

                                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            interstitial = null;
                                            // Navigation waits for the ad to be closed, so
                                            // MainActivity opens only after the user dismisses it.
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
                                    interstitial.show(UserinterfaceCActivity.this);
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Fall back to the medium ad unit
                                    interstitial = null;
                                    p.dismiss();
                                    // Tries the medium unit, which shows its own progress dialog.
                                    createandshowadd_medium();
                                }
                            });

                } catch (Exception e) {
                    // Any exception while building the dialog or request skips the ad entirely.
                    gotonext();
                }

            } else {
                gotonext();
            }
        } else {
            gotonext();
        }


    }

    private void createandshowadd_medium() {
        AdRequest adRequest;
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                try {

                    final ProgressDialog p;
                    p = new ProgressDialog(UserinterfaceCActivity.this);
                    p.setMessage("Loading ...");
                    p.setCancelable(false);
                    p.show();

                    if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    } else {
                        adRequest = new AdRequest.Builder().build();

                    }
                    InterstitialAd.load(UserinterfaceCActivity.this, MediumInterstitialAdID, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitial = interstitialAd;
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
                                    // Same flow as the high unit; only the ad unit and the next
                                    // fallback differ.
                                    interstitial.show(UserinterfaceCActivity.this);
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Fall back to the general ad unit
                                    interstitial = null;
                                    p.dismiss();
                                    // Moves on to the all unit, the last interstitial tried.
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


    }

    /**
     * Last interstitial step: every outcome here, shown, failed or skipped, leads to gotonext().
     */
    private void createandshowadd_all() {

        AdRequest adRequest;
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                try {


                    final ProgressDialog p;
                    p = new ProgressDialog(UserinterfaceCActivity.this);
                    p.setMessage("Loading ...");
                    p.setCancelable(false);
                    p.show();
                    if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    } else {
                        adRequest = new AdRequest.Builder().build();

                    }
                    InterstitialAd.load(UserinterfaceCActivity.this, AllInterstitialAdID, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitial = interstitialAd;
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
                                    interstitial.show(UserinterfaceCActivity.this);
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // No more fallbacks, continue to the main screen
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


    }

    /**
     * Returns true only when there is an active network that reports itself connected; a null
     * active network counts as offline.
     */
    public boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * finish() removes this screen from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    private void gotonext() {
        Intent gotomainintent = new Intent(this, MainActivity.class);
        startActivity(gotomainintent);
        finish();
    }

    private void fetchremotedata() {
        // The 0 argument makes this fetch ignore the 3600-second minimum set in onCreate; the
        // fetched values apply only after activate(), on a successful fetch.
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activate();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Releases whichever banner view is current when the activity ends.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
