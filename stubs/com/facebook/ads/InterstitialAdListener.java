// Stand-in for Facebook Audience Network's interstitial listener (not served by any registry here):
// AdListener plus shown/dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
