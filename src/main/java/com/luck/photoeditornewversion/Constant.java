package com.luck.photoeditornewversion;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Binds loaded native ads into their containers.
 */
public class Constant {

    /**
     * Puts the ad's headline into the ad_unified_list view and hands the ad to the view.
     */
    public static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headline);
        adView.setNativeAd(nativeAd);
    }

    /**
     * Inflates a Facebook native ad into the container, width in px (0 keeps the layout's width).
     */
    public static void inflateAd(Context context, com.facebook.ads.NativeAd nativeAd, NativeAdLayout container, int width) {
        // nextNativeAd() gives null when nothing loaded: the container stays empty.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }
        TextView adView = (TextView) LayoutInflater.from(context).inflate(R.layout.fb_native_ad, container, false);
        adView.setText(nativeAd.getAdvertiserName());
        if (width > 0) {
            adView.getLayoutParams().width = width;
        }
        container.removeAllViews();
        container.addView(adView);
    }

    public static void inflateAdList(Context context, com.facebook.ads.NativeAd nativeAd, NativeAdLayout container) {
        inflateAd(context, nativeAd, container, 0);
    }

    public static void inflateAdPager(Context context, com.facebook.ads.NativeAd nativeAd, NativeAdLayout container) {
        inflateAd(context, nativeAd, container, 0);
    }
}
