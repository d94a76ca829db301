// Stand-in for the CGE GL renderer's offscreen image handler (not served by any registry here):
// applies no filter (no GL); the result is a copy of the input bitmap.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGEImageHandler {

    private Bitmap source;

    public boolean initWithBitmap(Bitmap bmp) {
        source = bmp;
        return true;
    }

    public void setFilterWithConfig(String config) {
    }

    public void setFilterIntensity(float intensity) {
    }

    public void processFilters() {
    }

    public Bitmap getResultBitmap() {
        return source == null ? null : source.copy(source.getConfig(), true);
    }

    public void release() {
        source = null;
    }
}
