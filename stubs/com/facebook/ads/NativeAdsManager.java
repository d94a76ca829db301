// Stand-in for Facebook Audience Network's native ads manager (not served by any registry here):
// loads nothing; a load answers "no fill" to its listener on the main thread, and there is never a
// next ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        Listener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdError(AdError.noFill()));
        }
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }
}
