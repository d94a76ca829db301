// Stand-in for Facebook Audience Network's native ad listener (not served by any registry here):
// AdListener plus media.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
