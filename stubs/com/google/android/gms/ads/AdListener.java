// Stand-in for Google Mobile Ads' ad listener (not served by any registry here): the failure
// callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
