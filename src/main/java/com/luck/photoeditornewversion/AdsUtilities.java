/*
 * Keeps the interstitial and its waiting callback in static fields shared by every caller.
 * loadInit replaces the ad and registers one listener. displayAds parks the callback in pending
 * and shows the ad, and the dismiss event hands that callback back exactly once. Until loadInit
 * runs, or while a load is pending or has failed, displayAds calls the callback straight away.
 */
package com.luck.photoeditornewversion;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * One Facebook interstitial shared by the screens: loaded by loadInit, shown by displayAds.
 */
public class AdsUtilities {

    public interface OnAdsDismiss {
        void onAdsDismiss();
    }

    /**
     * Null until loadInit runs; each later call replaces it with a fresh ad.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Only one callback is held, so a second displayAds before dismissal replaces the first.
     */
    private static OnAdsDismiss pending;

    public static void loadInit(Activity activity) {
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.facebook_int_id));
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // pending is cleared before the call, so the callback runs once only and may
                // itself call displayAds again.
                OnAdsDismiss callback = pending;
                pending = null;
                if (callback != null) {
                    callback.onAdsDismiss();
                }
            }

            // A failed load leaves isAdLoaded false, so displayAds goes on at once.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * Shows the interstitial when one is loaded and goes on once it is dismissed; otherwise goes on
     * at once.
     */
    public static void displayAds(Activity activity, OnAdsDismiss onAdsDismiss) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            pending = onAdsDismiss;
            interstitialAd.show();
        } else {
            // With no ad ready, the caller goes on synchronously, inside this call.
            onAdsDismiss.onAdsDismiss();
        }
    }
}
