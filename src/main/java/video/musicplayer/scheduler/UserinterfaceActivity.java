/*
 * Acts as a start-page picker shown before MainActivity, with adaptive banner and interstitial ads
 * shown first for users on the free tier. onCreate reads the in-app and consent status from shared
 * preferences and the ad switches from Firebase Remote Config, then may start a banner waterfall
 * (high, medium, then all ad unit IDs). Each image or button saves a start page index and runs the
 * interstitial waterfall in the same tier order. Every interstitial path, whether shown,
 * dismissed, failed or skipped, ends in gotonext, which opens MainActivity and finishes this
 * screen.
 */
package video.musicplayer.scheduler;

import android.app.ProgressDialog;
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

public class UserinterfaceActivity extends AppCompatActivity {

    ImageView musicplayerimg,videoplayerimg,alarmimg;
    Button continuebtn;
    PreferencesUtility mPreferences;
    /**
     * strinappstatus must equal "free" and strinteradsstatus must equal "on" (both
     * case-insensitive) before interstitials load; strconsentstatus picks personalized or
     * non-personalized requests.
     */
    String strconsentstatus="",strinappstatus="",strinteradsstatus="";
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Banner ad unit IDs tried in tier order: high first, medium if high fails, all if medium
     * fails.
     */
    String HighBannerAdID="YOUR_HIGH_BANNER_AD_UNIT_ID",MediumBannerAdID="YOUR_MEDIUM_BANNER_AD_UNIT_ID",AllBannerAdID="YOUR_ALL_BANNER_AD_UNIT_ID";
    /**
     * Interstitial ad unit IDs, used in the same high, medium, all fallback order as the banners.
     */
    String HighInterstitialAdID="YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID",MediumInterstitialAdID="YOUR_MEDIUM_INTERSTITIAL_AD_UNIT_ID",AllInterstitialAdID="YOUR_ALL_INTERSTITIAL_AD_UNIT_ID";

    //Inter Ads
    InterstitialAd interstitial;
    //AdView
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Counts successful banner loads across all three tiers; only the all-tier listener reads it
     * and puts it back to zero.
     */
    int banneradresetcount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinterface);
        //Getting data from shared prefs//
        SharedPreferences sharedprefs = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);
        // A missing key reads as "free", so ads are allowed until some other value is stored.
        strinappstatus = sharedprefs.getString("inappstatus", "free");
        // An empty consent status is handled the same as "non_personalized" in the interstitial
        // request builders.
        strconsentstatus = sharedprefs.getString("consentstatus", "");

        // apply writes the value asynchronously, so it need not be on disk before this screen goes
        // on.
        sharedprefs.edit().putString("splashscrstatus", "notseen").apply();
        //**************************************************************************//
        //remote config initialize//
        Log.d("Flashtype","threeicondefault");

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        try {
            // Limits cached config fetches to one per hour; an exception here is ignored, leaving
            // the default settings in place.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        }catch (Exception e){

        }
        // Defaults from the XML resource answer getString until fetched values are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The fetch runs asynchronously, so the reads just below return whatever values are active
        // at that moment, which may be the defaults.
        fetchremotedata();

        String strBannerAd="";
        try{
            // If either read throws, both switches fall back to "on" in the catch block.
            strinteradsstatus = mFirebaseRemoteConfig.getString("Freshthreeicon_c_inter_23");
            strBannerAd=mFirebaseRemoteConfig.getString("Freshthreeicon_c_banner_23");
        }catch (Exception e){
            strinteradsstatus="on";
            strBannerAd="on";
        }


        // The banner is requested only when there is a connection, the user is on the free tier
        // and the banner switch is "on"; otherwise the container stays empty.
        if(isInternetOn()) {
            if (strinappstatus.equalsIgnoreCase("free")) {
                if (strBannerAd.equalsIgnoreCase("on")) {
                    try {
                        adContainerView = findViewById(R.id.ad_view_container);
                        // post defers the load to a later pass of the UI thread's queue, after
                        // onCreate returns; any exception from finding the container is swallowed
                        // and no banner shows.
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
            }
        }


        //********************************************************************************************//
        mPreferences = PreferencesUtility.getInstance(this);

        musicplayerimg = findViewById(R.id.musicplayerimageView);
        videoplayerimg = findViewById(R.id.videoplayerimageView);
        alarmimg = findViewById(R.id.alarmimageView);
        continuebtn = findViewById(R.id.continuebtn);



        // Start page index 0 is saved before the ad flow begins, so it is stored before gotonext
        // can run.
        musicplayerimg.setOnClickListener(v->{
            mPreferences.setStartPageIndex(0);
            createandshowadd();


        });

        // Start page index 4.
        videoplayerimg.setOnClickListener(v->{
            createandshowadd();
            mPreferences.setStartPageIndex(4);
        });

        // Start page index 1.
        alarmimg.setOnClickListener(v->{
            // Unlike the music image, the ad flow starts here before index 1 is saved.
            createandshowadd();
            mPreferences.setStartPageIndex(1);
        });


        // Continue uses the same index 0 as the music image.
        continuebtn.setOnClickListener(v->{
            mPreferences.setStartPageIndex(0);
            createandshowadd();

        });
    }


    /*****************************BANNER ADS*************************************************************/
    private void loadHighBanner() {
        // Only one AdView field is shared by the three tiers, so the previous view is destroyed
        // before a new one replaces it.
        if (adView != null) {
            adView.destroy();
        }
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(HighBannerAdID);

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        // Removing all views first keeps at most one banner in the container.
        adContainerView.addView(adView);

        // Start loading the ad in the background.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // The consent-aware request comes from Helpers, with the consent status read in onCreate.
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A banner view can report loaded more than once, and each report adds one to the
                // shared counter.
                banneradresetcount=banneradresetcount+1;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed high-tier load moves the waterfall down to the medium tier.
                loadMediumBanner();
            }
        });


    }

    /**
     * Same steps as loadHighBanner, using the medium ID, and it falls through to the all tier on
     * failure.
     */
    private void loadMediumBanner() {
        if (adView != null) {
            adView.destroy();
        }
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(MediumBannerAdID);

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Start loading the ad in the background.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradresetcount=banneradresetcount+1;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed medium-tier load moves on to the last tier.
                loadAllBanner();
            }
        });
    }

    /**
     * Last tier of the banner waterfall; a failed load here stops trying, and repeated loads
     * restart the waterfall from the high tier.
     */
    private void loadAllBanner() {
        if (adView != null) {
            adView.destroy();
        }
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(AllBannerAdID);

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Start loading the ad in the background.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banneradresetcount=banneradresetcount+1;
                Log.d("mainbannerad -all","Loaded");
                // After repeated loads, start over from the high banner
                if(banneradresetcount>1){
                    loadHighBanner();
                    Log.d("mainbannerad -all","Reset it"+banneradresetcount);
                    banneradresetcount=0;
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // No further tier follows, so the container is left with the failed view.
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    /**
     * Builds an anchored adaptive size from the screen width in density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density gives dp, cut down by the int cast; for example 1080 px at
        // density 2.625 is 411.43, giving 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /*********************************************************************************************/

    private void createandshowadd(){
        // Entry point for every click: offline, interstitial switch not "on", or a non-free tier
        // each go straight to MainActivity without loading an ad.
        if(isInternetOn()) {
            if (strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    createandshowadd_high();
                } else {
                    gotonext();
                }
            } else {
                gotonext();
            }
        }else{
            gotonext();
        }

    }
    /**
     * First interstitial tier; it checks the same three conditions again, because the medium and
     * all tiers are reached from asynchronous callbacks that run these checks themselves.
     */
    private void createandshowadd_high() {
        if(isInternetOn()){
            if(strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    try {
                        // A non-cancelable progress dialog blocks input while the ad loads; each
                        // load callback dismisses it.
                        final ProgressDialog p = new ProgressDialog(this);
                        p.setMessage("Loading ...");
                        p.setCancelable(false);
                        p.show();
                        AdRequest adRequest1;
                        // Non-personalized or empty consent adds the AdMob network extra npa=1;
                        // any other status sends a plain request.
                        if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest1 = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        } else {
                            adRequest1 = new AdRequest.Builder().build();
                        }
                        // The callbacks run later; if construction or the load call throws, the
                        // catch sends the user on at once.
                        InterstitialAd.load(this, HighInterstitialAdID, adRequest1,new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The interstitialAd reference will be null until
                                // an ad is loaded.
                                interstitial = interstitialAd;
                                p.dismiss();
                                // The callback is attached before show so that both dismissal and
                                // failure to show lead to gotonext.
                                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitial = null;
                                        gotonext();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitial = null;
                                        gotonext();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                                // The ad is shown as soon as it loads, from inside the load
                                // callback.
                                interstitial.show(UserinterfaceActivity.this);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                interstitial = null;
                                p.dismiss();
                                // A failed high load moves to the medium tier, which opens its own
                                // progress dialog.
                                createandshowadd_medium();
                            }
                        });
                    } catch (Exception e) {
                        gotonext();
                    }
                } else {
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
     * Second interstitial tier; same flow as the high tier, using the medium ID, and it falls back
     * to the all tier.
     */
    private void createandshowadd_medium() {
        if(isInternetOn()){
            if(strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    try {
                        final ProgressDialog p = new ProgressDialog(this);
                        p.setMessage("Loading ...");
                        p.setCancelable(false);
                        p.show();
                        AdRequest adRequest1;
                        if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest1 = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        } else {
                            adRequest1 = new AdRequest.Builder().build();
                        }
                        InterstitialAd.load(this, MediumInterstitialAdID, adRequest1,new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The interstitialAd reference will be null until
                                // an ad is loaded.
                                interstitial = interstitialAd;
                                p.dismiss();
                                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitial = null;
                                        gotonext();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitial = null;
                                        gotonext();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                                interstitial.show(UserinterfaceActivity.this);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                interstitial = null;
                                p.dismiss();
                                // A failed medium load tries the all-tier interstitial.
                                createandshowadd_all();
                            }
                        });
                    } catch (Exception e) {
                        gotonext();
                    }
                } else {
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
     * Last interstitial tier; any failure here, whether in the load or an exception, ends in
     * gotonext with no further tries.
     */
    private void createandshowadd_all() {
        if (isInternetOn()) {
            if(strinteradsstatus.equalsIgnoreCase("on")) {
                if (strinappstatus.equalsIgnoreCase("free")) {
                    try {
                        final ProgressDialog p = new ProgressDialog(this);
                        p.setMessage("Loading ...");
                        p.setCancelable(false);
                        p.show();
                        AdRequest adRequest1;
                        if (strconsentstatus.equalsIgnoreCase("non_personalized") || TextUtils.isEmpty(strconsentstatus)) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest1 = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        } else {
                            adRequest1 = new AdRequest.Builder().build();
                        }

                        InterstitialAd.load(this, AllInterstitialAdID, adRequest1,new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The interstitialAd reference will be null until
                                // an ad is loaded.
                                interstitial = interstitialAd;
                                p.dismiss();
                                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitial = null;
                                        gotonext();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitial = null;
                                        gotonext();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                                interstitial.show(UserinterfaceActivity.this);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                interstitial = null;
                                p.dismiss();
                                // No tier is left, so the user is sent on without an ad.
                                gotonext();
                            }
                        });
                    } catch (Exception e) {
                        gotonext();
                    }
                } else {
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
     * Returns true only when there is an active network that reports itself connected; without an
     * active network netInfo is null and the result is false.
     */
    public boolean isInternetOn() {

        ConnectivityManager connec =
                (ConnectivityManager) getBaseContext()
                        .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = connec.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * finish removes this screen from the back stack, so Back from MainActivity does not come back
     * here; the intent carries no extras, and the chosen page is held only in mPreferences.
     */
    private void gotonext() {
        Intent i=new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }

    //fetch remote data
    private void fetchremotedata(){
        // fetch(0) asks for fresh values without waiting out a cache interval, and activate on
        // success makes them visible to later getString calls; a failed fetch is ignored.
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activate();
                        }
                    }
                });

    }


    @Override
    protected void onDestroy() {
        // Releases the banner view still held, if any loaded, before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
