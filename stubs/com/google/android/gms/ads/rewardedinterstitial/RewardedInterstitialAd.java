// Stand-in for Google Mobile Ads' rewarded interstitial (not served by any registry here): only
// declared as a field.
package com.google.android.gms.ads.rewardedinterstitial;

public class RewardedInterstitialAd {
}
