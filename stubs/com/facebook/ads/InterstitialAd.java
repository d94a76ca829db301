// Stand-in for Facebook Audience Network's interstitial (not served by any registry here): never
// loaded; every load answers "no fill" to the listener of its load config, on the main thread;
// show() shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    public static class LoadConfig {
        private final InterstitialAdListener listener;

        private LoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        InterstitialAdListener listener = config.listener;
        if (listener != null) {
            AdError noFill = AdError.noFill();
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, noFill));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
