// Stand-in for Google Mobile Ads' native ad options (not served by any registry here): empty
// options built by its Builder.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
