/*
 * Shows a first-run chooser screen with three image choices and a continue button; each choice
 * stores a start page index, then tries to show a full-screen interstitial before opening
 * MainActivity and finishing. onCreate reads the purchase and consent status from shared
 * preferences and two on/off flags from Remote Config, and may start an anchored adaptive banner.
 * Banner and interstitial loading both fall back through three ad unit IDs in the same order:
 * high, then medium, then all. The status strings set in onCreate are shared by every ad method,
 * and gotonext is the single way out to MainActivity.
 */
package video.musicplayer.scheduler;

import android.annotation.SuppressLint;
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

public class FreshUserinterfaceActivity extends AppCompatActivity {
    /**
     * View references bound in onCreate after setContentView; the click listeners on them drive
     * the whole ad-then-navigate flow.
     */
    ImageView musicplayerimg,videoplayerimg,alarmimg;
    Button continuebtn;
    PreferencesUtility mPreferences;

    /**
     * Set in onCreate and read by every ad method: in-app status defaults to "free", consent to
     * empty, and the interstitial flag comes from Remote Config. Ads are requested only while the
     * in-app status equals "free", ignoring case.
     */
    String strconsentstatus = "", strinappstatus = "", strinteradsstatus = "";

    /**
     * Banner units tried in a fixed order: a failed load on one unit starts a load on the next,
     * and the chain stops after the last.
     */
    String HighBannerAdID = "ca-app-pub-0000000000000000/0000000001";
    String MediumBannerAdID = "ca-app-pub-0000000000000000/0000000002";
    String AllBannerAdID = "ca-app-pub-0000000000000000/0000000003";
    /**
     * Counts banner loads across all three units and is never reset except in the last unit's
     * listener.
     */
    int banneradresetcount = 0;
    /**
     * Only one banner view exists at a time: each load method destroys the previous one before
     * creating its replacement, and onDestroy releases the last one.
     */
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Interstitial units tried in the same high, medium, all order as the banners.
     */
    String HighInterstitialAdID = "ca-app-pub-0000000000000000/0000000004";
    String MediumInterstitialAdID = "ca-app-pub-0000000000000000/0000000005";
    String AllInterstitialAdID = "ca-app-pub-0000000000000000/0000000006";


    FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Holds the loaded interstitial only between loading and dismissal or a failed show; both of
     * those callbacks set it back to null.
     */
    InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinterface);
        // Private preference file shared by key with the rest of the app; the strings read here
        // stay fixed for this screen's lifetime.
        SharedPreferences sharedpreferences = getSharedPreferences(
                "video.musicplayer.scheduler", Context.MODE_PRIVATE);
        strinappstatus = sharedpreferences.getString("inappstatus","free");
        strconsentstatus = sharedpreferences.getString("consentstatus", "");
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Resets splashscrstatus to "notseen" every time this screen is created; apply writes
        // asynchronously without blocking onCreate.
        editor.putString("splashscrstatus", "notseen");
        editor.apply();

        Log.d("Flashtype","freshthreeicon");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Caps real fetches at one per hour; any exception from building or applying the settings
        // is swallowed so the screen still opens.
        try {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        }catch (Exception ex){

        }

        // Defaults from the XML resource supply values whenever nothing has been fetched and
        // activated yet.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The fetch completes asynchronously, so the getString calls just below see only earlier
        // activated values or the defaults, not this fetch.
        fetchremotedata();
        String FreshBannerStatus = "on";
        // If reading either key throws, both flags fall back to "on", so ads stay enabled rather
        // than disabled.
        try{
            strinteradsstatus = mFirebaseRemoteConfig.getString("Freshthreeicon_inter_23");
            FreshBannerStatus = mFirebaseRemoteConfig.getString("Freshthreeicon_banner_23");
        }catch (Exception ex){
            strinteradsstatus = "on";
            FreshBannerStatus = "on";
        }

        // A banner is requested only when a network is connected, the user is on the free status
        // and the banner flag is "on"; any other combination leaves the container empty.
        if(isInternetOn() && strinappstatus.equalsIgnoreCase("free") && FreshBannerStatus.equalsIgnoreCase("on")){
            try {
                adContainerView =   findViewById(R.id.ad_view_container);
                // Posting defers the first banner load until the container view has been set up,
                // rather than running it in the middle of onCreate.
                adContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadHighBanner();
                    }
                });
            }catch (Exception ex){

            }
        }

        mPreferences = PreferencesUtility.getInstance(this);
        musicplayerimg = findViewById(R.id.musicplayerimageView);
        videoplayerimg = findViewById(R.id.videoplayerimageView);
        alarmimg = findViewById(R.id.alarmimageView);
        continuebtn = findViewById(R.id.continuebtn);
        // Music image and the continue button both store start page index 0 before starting the ad
        // flow.
        musicplayerimg.setOnClickListener(view -> {
            mPreferences.setStartPageIndex(0);
            createandshowadd();
        });
        // Video stores start page index 4 and alarm stores 1; here the index is written just after
        // the ad flow is started.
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
     * Starts the banner chain on the high unit; a failed load falls through to loadMediumBanner.
     */
    private void loadHighBanner() {
        if (adView != null) {
            adView.destroy();
        }
        // A fresh AdView is created each time because its unit ID and size are set once per
        // instance, and the container is emptied first so only this view is shown.
        adView = new AdView(this);
        adView.setAdUnitId(HighBannerAdID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Builds the request from the stored consent status through Helpers, the same input every
        // banner load uses.
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);

        // A successful load only bumps the shared counter; it does not stop later fallbacks from
        // other units.
        adView.setAdListener(new AdListener(){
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
     * Same steps as loadHighBanner with the medium unit; its failure moves on to loadAllBanner.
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
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradresetcount++;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loadAllBanner();
            }
        });
    }

    /**
     * Last banner unit: a failed load here ends the chain and leaves this view in place.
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
        // Each onAdLoaded on this view bumps the counter, so loads are counted across every banner
        // view, not just this one.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradresetcount++;
                Log.d("mainbannerad -all","Loaded");
                // Worked case: high and medium fail, all loads and the counter goes from 0 to 1,
                // so nothing happens; the next load reported by this view makes it 2, which
                // restarts the chain from the high unit and resets the counter to 0.
                if(banneradresetcount>1){
                    loadHighBanner();
                    Log.d("mainbannerad -all","Reset it"+banneradresetcount);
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
     * Computes an anchored adaptive banner size from the full display width in dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp is pixels divided by density, truncated; for example 1080 px at density
        // 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }




    /**
     * Gate for the interstitial flow: only with a network, the interstitial flag "on" and the free
     * status does it try the high unit; otherwise it goes straight to MainActivity.
     */
    private void createandshowadd() {
        if(isInternetOn()){
            if(strinteradsstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")){
                createandshowadd_high();
            }else{
                gotonext();
            }

        }else{
            gotonext();
        }
    }

    /**
     * Loads and shows an interstitial from the high unit. Connectivity and flags are checked again
     * here, as in the medium and all versions, because those are entered later from a load-failure
     * callback.
     */
    private void createandshowadd_high() {
        if(isInternetOn()){
            if(strinteradsstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")){
                try {
                    // A non-cancelable progress dialog blocks the screen while the ad loads; every
                    // callback that follows dismisses it before moving on.
                    ProgressDialog p = new ProgressDialog(FreshUserinterfaceActivity.this);
                    p.setMessage("Loading ...");
                    p.setCancelable(false);
                    p.show();
                    AdRequest adRequest;

                    // An empty or "non_personalized" consent status adds the npa=1 extra so only
                    // non-personalized ads are requested; any other status sends a plain request.
                    if(strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)){
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    }else{
                        adRequest = new AdRequest.Builder()
                                .build();
                    }

                    // On a successful load the ad is stored, given its callbacks and shown at
                    // once; on failure control passes to the medium unit.
                    InterstitialAd.load(this,HighInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            interstitial = interstitialAd;
                            p.dismiss();
                            // Callbacks are attached before show so that closing the ad, or
                            // failing to show it, continues to MainActivity.
                            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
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
                                    // Called when fullscreen content is shown.
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            interstitial.show(FreshUserinterfaceActivity.this);
                        }
                        // The dialog is dismissed before falling back, since the medium step opens
                        // its own dialog.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            interstitial = null;
                            p.dismiss();
                            createandshowadd_medium();
                        }
                    });
                }catch (Exception ex){
                    gotonext();
                }
            }else{
                gotonext();
            }

        }else{
            gotonext();
        }
    }

    /**
     * Same flow as createandshowadd_high on the medium unit; a load failure here falls through to
     * createandshowadd_all.
     */
    private void createandshowadd_medium() {
        if(isInternetOn()){
            if(strinteradsstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")){
                try {
                    ProgressDialog p = new ProgressDialog(FreshUserinterfaceActivity.this);
                    p.setMessage("Loading ...");
                    p.setCancelable(false);
                    p.show();
                    AdRequest adRequest;

                    if(strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)){
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    }else{
                        adRequest = new AdRequest.Builder()
                                .build();
                    }


                    InterstitialAd.load(this,MediumInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            interstitial = interstitialAd;
                            p.dismiss();
                            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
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
                                    // Called when fullscreen content is shown.
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            interstitial.show(FreshUserinterfaceActivity.this);
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            interstitial = null;
                            p.dismiss();
                            // Third and last interstitial attempt follows.
                            createandshowadd_all();
                        }
                    });
                }catch (Exception ex){
                    gotonext();
                }
            }else{
                gotonext();
            }

        }else{
            gotonext();
        }
    }



    /**
     * Final interstitial attempt on the all unit; unlike the other two, a load failure here
     * navigates on instead of trying again.
     */
    private void createandshowadd_all() {
        if(isInternetOn()){
            if(strinteradsstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")){
                try {
                    ProgressDialog p = new ProgressDialog(FreshUserinterfaceActivity.this);
                    p.setMessage("Loading ...");
                    p.setCancelable(false);
                    p.show();
                    AdRequest adRequest;

                    if(strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)){
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    }else{
                        adRequest = new AdRequest.Builder()
                                .build();
                    }

                    InterstitialAd.load(this,AllInterstitialAdID, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            interstitial = interstitialAd;
                            p.dismiss();
                            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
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
                                    // Called when fullscreen content is shown.
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            interstitial.show(FreshUserinterfaceActivity.this);
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            interstitial = null;
                            p.dismiss();
                            // End of the fallback chain: after three failed loads the user still
                            // reaches MainActivity.
                            gotonext();
                        }
                    });
                }catch (Exception ex){
                    gotonext();
                }
            }else{
                gotonext();
            }

        }else{
            gotonext();
        }
    }


    /**
     * True only when an active network exists and reports itself connected; no network at all
     * gives null, which returns false.
     */
    public boolean isInternetOn() {
        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Single exit from this screen; finish removes it from the back stack, so back from
     * MainActivity does not return here.
     */
    private void gotonext() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void fetchremotedata(){
        // A cache expiration of 0 asks for fresh values on this call instead of reusing cached
        // ones within the interval set in onCreate.
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Fetched values are activated only on success; they serve later reads,
                        // because onCreate has already read its flags by the time this runs.
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activate();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Releases the current banner view, if one was created, before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
