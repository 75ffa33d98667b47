// Stand-in for Google Mobile Ads' AdSize, since no registry serves that SDK: a banner size that no
// ad ever fills here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
