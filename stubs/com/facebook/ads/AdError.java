// Stand-in for Facebook Audience Network's ad error (not served by any registry here); the
// stand-ins only ever answer "no fill".
package com.facebook.ads;

public class AdError {

    static AdError noFill() {
        return new AdError();
    }
}
