// Stand-in for Google Mobile Ads' native ad (not served by any registry here): never filled here,
// so only its shape: the headline and the loaded-listener the app passes to AdLoader.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getHeadline();
}
