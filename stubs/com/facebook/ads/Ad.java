// Stand-in for Facebook Audience Network's ad type (not served by any registry here): what its
// listeners are handed.
package com.facebook.ads;

public interface Ad {
}
