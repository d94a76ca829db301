// Stand-in for Google Mobile Ads' load error (not served by any registry here): a code and a
// message; the stand-ins only ever answer "no fill".
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
