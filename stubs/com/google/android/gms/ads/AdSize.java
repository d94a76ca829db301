// Stand-in for Google Mobile Ads' banner size (not served by any registry here): the adaptive
// banner size the code asks for.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context,
                                                                           int width) {
        return new AdSize();
    }
}
