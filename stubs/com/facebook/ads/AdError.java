// Stand-in for Facebook Audience Network's ad error (not served by any registry here): its message;
// the stand-ins only ever answer "no fill".
package com.facebook.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    static AdError noFill() {
        return new AdError("No fill");
    }

    public String getMessage() {
        return message;
    }
}
