/*
 * Shows a splash screen that shakes the app name, may load an adaptive banner, and after one
 * second either moves on or tries up to three interstitial ad units in turn. onCreate reads the
 * purchase and consent state from the shared preferences file and two remote-config switches into
 * fields. The delayed runnable in startAnimations reads those fields to choose a branch. The
 * interstitial methods chain high to medium to all through their load-failure callbacks, and
 * dismissal, a show failure, the last load failure or a thrown exception all lead to gotonext.
 * gotonext either just finishes or counts the launch and opens UserinterfaceBActivity.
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
import video.musicplayer.scheduler.UserinterfaceBActivity;
import video.musicplayer.scheduler.utils.Helpers;

public class FreshBScreenActivity extends Activity {

    ImageView imageViewSplash;
    TextView txtAppName;
    RelativeLayout relativeLayout;
    private AdView adView;
    private final Handler handler = new Handler();
    private FrameLayout adContainerView;

    private InterstitialAd interstitialAd;
    /**
     * Only the value "on", in any case, enables the interstitial path; onCreate overwrites this
     * default with the remote value.
     */
    String strintersplashadstatus = "on";
    /**
     * Read from preferences with default "free": "success" skips every ad, "free" allows them, and
     * any other value turns off both the banner and the interstitial.
     */
    String strinappstatus;
    /**
     * Filled from the "camefrom" extra; "mainscreen" makes gotonext only finish this screen
     * instead of opening the next one.
     */
    String camefrommenu = "";
    /**
     * An empty value is handled like "non_personalized" when ad requests are built.
     */
    String strconsentstatus = "";
    /**
     * Ad unit ids for the banner and for the three interstitial tiers, which are tried in the
     * order high, medium, all.
     */
    String HighBannerAdID="YOUR_HIGH_BANNER_AD_UNIT_ID";
    String HighInterstitialAdID="YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID";
    String MediumInterstitialAdID="YOUR_MEDIUM_INTERSTITIAL_AD_UNIT_ID";
    String AllInterstitialAdID="YOUR_ALL_INTERSTITIAL_AD_UNIT_ID";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Extras may be absent, in which case camefrommenu keeps its empty default and gotonext
        // takes the normal path.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            camefrommenu=bundle.getString("camefrom", "");

        }

        SharedPreferences pref = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);
        // These reads happen before any ad decision; the delayed runnable and the request builders
        // read the resulting fields later.
        strinappstatus=pref.getString("inappstatus","free");
         strconsentstatus = pref.getString("consentstatus","");


        // Records in the shared preferences file that the splash has been shown; nothing in this
        // class reads it back.
        pref.edit().putString("splashscrstatus","seen").apply();

        imageViewSplash=findViewById(R.id.imageViewSplash);
        txtAppName=findViewById(R.id.txtAppName);
        relativeLayout =findViewById(R.id.relative);


        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Resetting the defaults here means an exception thrown below leaves both ads on, while
        // any returned value other than "on" switches that ad off.
        strintersplashadstatus = "on";
        String strshowbannercollapsible="on";
        try
        {
            strintersplashadstatus = mFirebaseRemoteConfig.getString("Freshsplash_b_inter_23");
            strshowbannercollapsible = mFirebaseRemoteConfig.getString("Freshsplash_b_banner_23");

        }
        catch(Exception ex)
        {
            strintersplashadstatus = "on";
            strshowbannercollapsible="on";
        }


        // The banner needs both the free state and its own remote switch; the interstitial switch
        // plays no part here.
        if(strinappstatus.equalsIgnoreCase("free")&&strshowbannercollapsible.equalsIgnoreCase("on"))
        {
            try {
                adContainerView = findViewById(R.id.ad_view_container);
                // Posting to the container defers loadBanner to a later pass of the main thread
                // after onCreate returns. The surrounding catch silently skips the banner if the
                // lookup or the post throws.
                adContainerView.post(new Runnable() {
                    @Override
                    public void run() {

                        loadBanner();
                    }
                });
            } catch (Exception ex) {
            }
        }

        // Starts the one-second timer that decides what follows the splash; it runs whether or not
        // a banner was requested.
        startAnimations();



    }

    /**
     * Builds a new AdView on each call, replaces whatever the container held, and keeps it in
     * adView so that onDestroy can destroy it.
     */
    private void loadBanner() {

        adView = new AdView(FreshBScreenActivity.this);
        adView.setAdUnitId(HighBannerAdID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // The size is set before loadAd, because the banner needs a size before it can load.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = Helpers.consentAdRequest(strconsentstatus);
        adView.loadAd(adRequest);
        // The listener only logs failures; a failed banner leaves the container empty and does not
        // affect the splash flow.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("bannerds",loadAdError.getMessage());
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

        // Converts pixels to density-independent width and truncates: a 1080 px wide display at
        // density 2.75 gives 392.7, so 392.
        int adWidth = (int) (widthPixels / density);

        // Generate an adaptive banner size based on the device's screen width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }



    /**
     * Shakes the app name and schedules the routing step on handler after 1000 ms; onDestroy
     * removes that step if it has not run yet.
     */
    private void startAnimations() {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.shake);
        a.reset();

        relativeLayout.clearAnimation();

        txtAppName.startAnimation(a);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Order matters: a purchased state goes straight on, and the interstitial needs
                // the remote switch, the free state and a connection. Example: status "free" with
                // the switch "off" reaches gotonext without any ad.
                if (strinappstatus.equalsIgnoreCase("success")) {
                    gotonext();
                } else if (strintersplashadstatus.equalsIgnoreCase("on") && strinappstatus.equalsIgnoreCase("free")) {
                    if(isInternetOn())
                     createandshowintad_high();
                    else
                        gotonext();
                } else {
                    gotonext();
                }


            }
        },1000);


    }

    /**
     * First tier of the waterfall. A load failure passes to createandshowintad_medium; a loaded ad
     * is shown at once, and its dismissal or show failure calls gotonext.
     */
    public void createandshowintad_high() {

        try {


            AdRequest adRequest=null;
            // An empty or "non_personalized" consent value adds the npa=1 network extra, which
            // asks for non-personalized ads; any other stored value builds a plain request.
            if(strconsentstatus.equalsIgnoreCase("non_personalized")||TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                adRequest = new AdRequest.Builder().build();
            }


            InterstitialAd.load(this,HighInterstitialAdID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // The interstitialAd reference will be null until
                            // an ad is loaded.
                            interstitialAd = ad;


                            // The callback is attached before show so that closing the ad routes
                            // to gotonext; otherwise nothing would move the user off the splash.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    interstitialAd = null;

                                    gotonext();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d("Adsimplementation", "Not Shown" + adError.getMessage());
                                    interstitialAd = null;
                                    gotonext();


                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.

                                    Log.d("Adsimplementation", "The ad was shown.");
                                }
                            });
                            // The ad is shown as soon as it loads, so the splash stays on screen
                            // for the whole load wait.
                            interstitialAd.show(FreshBScreenActivity.this);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d("Adsimplementation", "Not Shown" + loadAdError.getMessage());
                            interstitialAd = null;
                            // A failed load falls through to the next tier instead of leaving the
                            // screen.
                            createandshowintad_medium();
                        }
                    });



        }
        catch (Exception ec)
        {
           // Any exception while building the request or starting the load still leaves the
           // splash.
           gotonext();
        }


    }

    /**
     * Second tier: the same request rules as the first tier, but a load failure passes to
     * createandshowintad_all.
     */
    public void createandshowintad_medium() {

        try {




            AdRequest adRequest=null;
            if(strconsentstatus.equalsIgnoreCase("non_personalized")||TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                adRequest = new AdRequest.Builder().build();
            }


            InterstitialAd.load(this,MediumInterstitialAdID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // The interstitialAd reference will be null until
                            // an ad is loaded.
                            interstitialAd = ad;


                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    interstitialAd = null;

                                    gotonext();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d("Adsimplementation", "Not Shown" + adError.getMessage());
                                    interstitialAd = null;
                                    gotonext();


                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.

                                    Log.d("Adsimplementation", "The ad was shown.");
                                }
                            });
                            interstitialAd.show(FreshBScreenActivity.this);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d("Adsimplementation", "Not Shown" + loadAdError.getMessage());
                            interstitialAd = null;
                            createandshowintad_all();
                        }
                    });



        }
        catch (Exception ec)
        {
            gotonext();
        }


    }

    /**
     * Last tier: a load failure here ends the waterfall, so a splash makes at most three load
     * attempts.
     */
    public void createandshowintad_all() {

        try {


            AdRequest adRequest=null;
            if(strconsentstatus.equalsIgnoreCase("non_personalized")||TextUtils.isEmpty(strconsentstatus)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                adRequest = new AdRequest.Builder().build();
            }


            InterstitialAd.load(this,AllInterstitialAdID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // The interstitialAd reference will be null until
                            // an ad is loaded.
                            interstitialAd = ad;


                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    interstitialAd = null;

                                    gotonext();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d("Adsimplementation", "Not Shown" + adError.getMessage());
                                    interstitialAd = null;
                                    gotonext();


                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.

                                    Log.d("Adsimplementation", "The ad was shown.");
                                }
                            });
                            interstitialAd.show(FreshBScreenActivity.this);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d("Adsimplementation", "Not Shown" + loadAdError.getMessage());
                            interstitialAd = null;
                            // There is no further fallback, so the user moves on without an ad.
                            gotonext();
                        }
                    });



        }
        catch (Exception ec)
        {
            gotonext();
        }


    }

    /**
     * Returns true only when there is an active network that reports itself connected; the ad
     * service itself is not checked.
     */
    public boolean isInternetOn() {

        ConnectivityManager connected;

        connected = (ConnectivityManager) getBaseContext().getSystemService( CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = connected.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Shared exit point for the no-ad branches and for every ending of the interstitial waterfall.
     */
    public void gotonext()
    {
        // When opened from the main screen, the splash only closes, without counting a launch or
        // starting a new activity.
        if(camefrommenu.equalsIgnoreCase("mainscreen"))
        {
            finish();
        }
        else
        {
            SharedPreferences prefs = getSharedPreferences("video.musicplayer.scheduler", MODE_PRIVATE);

            // The default of 1 means the first completed splash stores 2, and each later one adds
            // 1.
            final int openedCount = prefs.getInt("app_opened_count",1) ;
            prefs.edit().putInt("app_opened_count", openedCount + 1).apply();


            Intent intent = new Intent(this, UserinterfaceBActivity.class);
            // setFlags replaces any flags on the intent with NO_ANIMATION alone, so the switch
            // happens without a transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // Finishing removes the splash, so going back from the next screen does not return to
            // it.
            finish();
        }



    }

    @Override
    protected void onDestroy() {
        // Back or a rotation before the delayed step runs must not open the next screen or an ad
        // for this one.
        handler.removeCallbacksAndMessages(null);
        // adView stays null when the banner was switched off or loadBanner never ran, so destroy
        // is called only on a banner that was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
