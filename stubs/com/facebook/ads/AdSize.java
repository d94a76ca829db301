// Stand-in for Facebook Audience Network's banner size (not served by any registry here): the
// 50dp-high banner.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
