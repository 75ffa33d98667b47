/*
 * Runs a start screen that records which section the user picked and then opens MainActivity,
 * optionally showing ads first. onCreate reads the purchase and consent status from shared
 * preferences and ad switches from Firebase Remote Config, then may start a banner chain that
 * tries the high, medium and all ad units in turn, falling back on each failure. Each of the four
 * click handlers stores a start page index and calls createandshowadd, which tries interstitials
 * through the same three-unit chain. Every path out of that chain, whether the ad is dismissed,
 * fails to show, fails to load, or is skipped, ends in gotonext, which starts MainActivity and
 * finishes this screen.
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

/**
 * The string status fields are read as flags only through equalsIgnoreCase, so any value other
 * than the exact words checked ("on", "free", "non_personalized") counts as off or not free.
 */
public class UserinterfaceAActivity extends AppCompatActivity {

    Button continuebtn;
    /**
     * The interstitial ID fields here (strinteradstype, strinteradsid, strinteradsid_medium) are
     * never read in this class; the interstitial chain uses the three *InterstitialAdID fields
     * below.
     */
    String strconsentstatus = "", strinappstatus = "", strinteradsstatus = "", strinteradstype = "", strinteradsid = "", strinteradsid_medium = "";

    /**
     * Banner ad unit IDs in fallback order: high first, then medium, then all.
     */
    String HighBannerAdID = "YOUR_HIGH_BANNER_AD_UNIT_ID";
    String MediumBannerAdID = "YOUR_MEDIUM_BANNER_AD_UNIT_ID";
    String AllBannerAdID = "YOUR_ALL_BANNER_AD_UNIT_ID";

    /**
     * Counts successful banner loads across all three units; only the all-unit listener tests it,
     * restarting the chain from the high unit once it passes 1.
     */
    int banneradresetcount = 0;

    /**
     * Interstitial ad unit IDs, tried in the same high, medium, all order as the banners.
     */
    String HighInterstitialAdID = "YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID";
    String MediumInterstitialAdID = "YOUR_MEDIUM_INTERSTITIAL_AD_UNIT_ID";
    String AllInterstitialAdID = "YOUR_ALL_INTERSTITIAL_AD_UNIT_ID";

    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Holds the loaded interstitial only while it is being shown; each callback sets it back to
     * null.
     */
    InterstitialAd interstitial;
    ImageView musicplayerimg, videoplayerimg, alarmimg;
    PreferencesUtility mPreferences;

    //this is remote config (Firebase)
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinterface);

        // One preferences file supplies both the purchase status and the consent status that every
        // later ad decision checks.
        SharedPreferences prefs = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);
        // A missing "inappstatus" defaults to "free", so ads are allowed until a different status
        // is stored.
        strinappstatus = prefs.getString("inappstatus", "free");
        // An empty consent status sends interstitial requests with the non-personalised flag, the
        // same as "non_personalized".
        strconsentstatus = prefs.getString("consentstatus", "");
        prefs.edit().putString("splashscrstatus", "notseen").apply();
        Log.d("Flashtype", "threeiconA");

        //Remote config
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        try {
            // Failures while applying the settings are swallowed, so setup continues with the
            // library's default fetch interval.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        } catch (Exception e) {

        }
        // The XML defaults are what getString returns for these keys until a fetched config has
        // been activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The fetch is asynchronous, so the getString calls just below read defaults or values
        // activated on an earlier launch, not the result of this fetch.
        fetchremotedata();
        String strbanner_checker = "";
        // If reading either key throws, both switches fall back to "on".
        try {
            strinteradsstatus = mFirebaseRemoteConfig.getString("Freshthreeicon_a_inter_23");
            strbanner_checker = mFirebaseRemoteConfig.getString("Freshthreeicon_a_banner_23");
        } catch (Exception e) {
            strinteradsstatus = "on";
            strbanner_checker = "on";
        }
        // A banner is requested only when online, the status is "free" and the remote banner
        // switch is "on"; otherwise the container stays empty.
        if (isInternetOn()) {
            if (strinappstatus.equalsIgnoreCase("free")) {
                if (strbanner_checker.equalsIgnoreCase("on")) {
                    try {
                        adContainerView = findViewById(R.id.ad_view_container);
                        // Posting to the container defers the first banner load to the UI message
                        // queue, after onCreate has returned.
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

        // Every click handler below stores an index through this object and then enters the ad
        // flow, which always ends by opening MainActivity.
        mPreferences = PreferencesUtility.getInstance(this);
        musicplayerimg = findViewById(R.id.musicplayerimageView);
        videoplayerimg = findViewById(R.id.videoplayerimageView);
        alarmimg = findViewById(R.id.alarmimageView);
        continuebtn = findViewById(R.id.continuebtn);

        // Music sets index 0, alarm 1, video 4, and the continue button also uses 0.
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
     * Starts the banner chain at the high unit. It destroys any previous AdView, swaps the new one
     * into the emptied container, and chains to loadMediumBanner if this load fails.
     */
    private void loadHighBanner() {

        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(HighBannerAdID);
        // Clearing the container first keeps at most one AdView attached to it.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);
        // The listener is attached after loadAd has been called; its callbacks arrive
        // asynchronously.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                //Count loaded banners
                banneradresetcount = banneradresetcount + 1;


            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                //Fall back to the next ad unit
                loadMediumBanner();
            }
        });

    }

    /**
     * Second step of the banner chain, identical to loadHighBanner except for the unit ID, falling
     * through to loadAllBanner on failure.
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

                //Count loaded banners
                banneradresetcount = banneradresetcount + 1;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                //Fall back to the next ad unit
                loadAllBanner();
            }
        });
    }

    /**
     * Last step of the banner chain. Its listener has no failure override, so a failed load here
     * starts no further request.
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

                //Count loaded banners
                banneradresetcount = banneradresetcount + 1;
                Log.d("mainbannerad -all", "Loaded");
                // Example: high and medium fail, the all unit loads and the count becomes 1, so
                // nothing happens; if this listener reports another load, the count reaches 2 and
                // the chain restarts at the high unit.
                if (banneradresetcount > 1) {
                    //Start again from the high ad unit
                    loadHighBanner();
                    Log.d("mainbannerad -all", "Reset it" + banneradresetcount);
                    // The reset runs after loadHighBanner has only queued its request, so the next
                    // load callback counts up from 0.
                    banneradresetcount = 0;
                }

            }
        });

    }

    /**
     * Builds an anchored adaptive banner size for the full screen width in dp. Example: a width of
     * 1080 px at density 2.75 gives 392.7, which the cast truncates to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Entry point for the interstitial flow: it goes to the high unit only when online, the remote
     * switch is "on" and the status is "free"; otherwise it opens MainActivity directly.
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
     * First interstitial attempt. It repeats the same three checks, shows a blocking progress
     * dialog, loads the high unit, and either shows the ad or falls back to the medium unit. Any
     * exception during setup goes straight to gotonext.
     */
    private void createandshowadd_high() {
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    try {
                        // Not cancelable, so the user waits until the load callback dismisses it.
                        ProgressDialog p = new ProgressDialog(UserinterfaceAActivity.this);
                        p.setMessage("Loading ...");
                        p.setCancelable(false);
                        p.show();
                        AdRequest adRequest_interstitial;
                        // Consent "non_personalized" or empty adds the AdMob "npa"=1 extra,
                        // requesting non-personalised ads; any other value builds a plain request.
                        if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest_interstitial = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                        } else {
                            adRequest_interstitial = new AdRequest.Builder().build();
                        }
                        InterstitialAd.load(UserinterfaceAActivity.this, HighInterstitialAdID, adRequest_interstitial, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The dialog is dismissed before the ad is shown so it does not
                                // remain over the screen.
                                interstitial = interstitialAd;
                                p.dismiss();

                                // The content callback is set before show, so that dismissal or a
                                // failed show both lead to gotonext.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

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
                                        // Called when ad is shown.
                                        Log.d("TAG", "The ad was shown.");

                                    }
                                });
                                // Shown immediately on load; the interstitial is not kept for
                                // later use.
                                interstitial.show(UserinterfaceAActivity.this);

                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Dismissing this dialog before the medium attempt matters because
                                // that attempt opens its own dialog.
                                interstitial = null;
                                p.dismiss();
                                createandshowadd_medium();
                            }

                        });

                    } catch (Exception exc) {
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
     * Second interstitial attempt, the same as createandshowadd_high but with the medium unit,
     * falling back to createandshowadd_all when the load fails.
     */
    private void createandshowadd_medium() {
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    try {
                        ProgressDialog p = new ProgressDialog(UserinterfaceAActivity.this);
                        p.setMessage("Loading ...");
                        p.setCancelable(false);
                        p.show();
                        AdRequest adRequest_interstitial;
                        if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest_interstitial = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                        } else {
                            adRequest_interstitial = new AdRequest.Builder().build();
                        }

                        InterstitialAd.load(UserinterfaceAActivity.this, MediumInterstitialAdID, adRequest_interstitial, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitial = interstitialAd;
                                p.dismiss();

                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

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
                                        // Called when ad is shown.
                                        Log.d("TAG", "The ad was shown.");

                                    }
                                });
                                interstitial.show(UserinterfaceAActivity.this);

                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                interstitial = null;
                                p.dismiss();
                                createandshowadd_all();
                            }

                        });

                    } catch (Exception exc) {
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
     * Final interstitial attempt using the all unit. Whether the ad loads, is dismissed or fails,
     * the user reaches MainActivity.
     */
    private void createandshowadd_all() {
        if (isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    try {
                        ProgressDialog p = new ProgressDialog(UserinterfaceAActivity.this);
                        p.setMessage("Loading ...");
                        p.setCancelable(false);
                        p.show();

                        AdRequest adRequest_interstitial;
                        if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest_interstitial = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                        } else {
                            adRequest_interstitial = new AdRequest.Builder().build();
                        }

                        InterstitialAd.load(UserinterfaceAActivity.this, AllInterstitialAdID, adRequest_interstitial, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitial = interstitialAd;
                                p.dismiss();

                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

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
                                        // Called when ad is shown.
                                        Log.d("TAG", "The ad was shown.");

                                    }
                                });
                                interstitial.show(UserinterfaceAActivity.this);

                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                interstitial = null;
                                p.dismiss();

                                // End of the chain: with no further unit to try, a failed load
                                // goes directly to the next screen.
                                gotonext();
                            }
                        });

                    } catch (Exception exc) {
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

    // Checks network connectivity
    public boolean isInternetOn() {
        // Returns true only when an active network exists and reports itself connected; a null
        // active network counts as offline.
        ConnectivityManager connec = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        if (activeNetworkInfo != null &&
                activeNetworkInfo.isConnected())
            return true;
        else
            return false;

    }

    /**
     * Every ad path ends here. It opens MainActivity and finishes this activity, so back
     * navigation does not return to this screen.
     */
    private void gotonext() {
        Intent intent = new Intent(UserinterfaceAActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing also triggers onDestroy, which releases the banner.
        this.finish();
    }


    /**
     * Fetches remote values and activates them only on success; a failed fetch leaves the
     * previously active values and defaults in place.
     */
    private void fetchremotedata() {
        // A zero expiration asks for values no older than zero seconds, so cached values are not
        // reused for this fetch.
        long cacheExpiration = 0;

        // Passing the activity ties the listener to its lifecycle.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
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

    /**
     * Destroys the last banner created by the chain; the fields are reassigned on each step, so
     * only the current AdView is still held.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
