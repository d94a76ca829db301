// Stand-in for Google Mobile Ads' ad request (not served by any registry here): an empty request
// built by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
