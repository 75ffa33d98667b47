// Stand-in for Google Mobile Ads' AdView, since no registry serves that SDK. A plain empty view:
// there is no ad server here, so every load answers with a load failure, posted to the main looper.
// Each load's AdMob network extras are recorded to the log; a destroyed view answers no more.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // Answers later, as the real view does: callers set the listener after loadAd.
    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "load " + adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError("No fill."));
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
