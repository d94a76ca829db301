// Stand-in for Google Mobile Ads' load error (not served by any registry here): its message;
// the stand-ins only ever answer "no fill".
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
