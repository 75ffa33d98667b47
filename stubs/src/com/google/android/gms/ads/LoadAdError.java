// Stand-in for Google Mobile Ads' LoadAdError, since no registry serves that SDK: the error every
// ad load answers with here, as there is no ad server.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
