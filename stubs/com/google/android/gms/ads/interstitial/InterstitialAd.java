// Stand-in for Google Mobile Ads' interstitial (not served by any registry here): only declared as
// a field.
package com.google.android.gms.ads.interstitial;

public class InterstitialAd {
}
