/* Stand-in for Google Mobile Ads, which no registry here serves: no network, an ad loads at once. */
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
