// Stand-in for Google Mobile Ads' older native ad type (not served by any registry here): only
// declared as a field.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
}
