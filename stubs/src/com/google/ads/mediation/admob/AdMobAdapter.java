// Stand-in for Google Mobile Ads' AdMobAdapter, since no registry serves that SDK: only the class
// that names the network extras of an ad request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
