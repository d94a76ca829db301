// Stand-in for Facebook Audience Network's ad error (not served by any registry here): a code and a
// message; the stand-ins only ever answer "no fill".
package com.facebook.ads;

public class AdError {

    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static AdError noFill() {
        return new AdError(NO_FILL_ERROR_CODE, "No fill");
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
