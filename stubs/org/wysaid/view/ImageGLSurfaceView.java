// Stand-in for the CGE GL renderer's image view (not served by any registry here): shows its bitmap
// as a plain ImageView, keeps the filter config and intensity it is given, applies no filter (no
// GL).
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageGLSurfaceView extends ImageView {

    public static class Viewport {
        public int x, y, width, height;
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private Bitmap bitmap;
    private String filterConfig;
    private float filterIntensity = 1f;

    public ImageGLSurfaceView(Context context) {
        super(context);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** The real view is a GLSurfaceView, where setAlpha(0) and setAlpha(1) set the view's alpha. */
    @Override
    public void setAlpha(int alpha) {
        setAlpha((float) alpha);
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public Viewport getRenderViewport() {
        Viewport viewport = new Viewport();
        if (bitmap != null) {
            viewport.width = bitmap.getWidth();
            viewport.height = bitmap.getHeight();
        }
        return viewport;
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), true));
    }
}
