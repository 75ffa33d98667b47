// Stand-in for Google Mobile Ads' FullScreenContentCallback, since no registry serves that SDK: the
// full-screen ad callbacks, empty by default. No ad ever loads here, so none is called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
