package com.belbera.imageeditorsdk.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.belbera.imageeditorsdk.sticker.StickerView;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The photo being edited. Its three layers share one rectangle, the photo fitted centre-inside:
 * an ImageView with the current bitmap, over it the renderer's view (the filter preview; at alpha
 * 0 the plain bitmap shows through) and over that the brush strokes. Stickers are drawn on top by
 * StickerView, in this view's coordinates.
 */
public class PhotoEditorView extends StickerView {

    /**
     * Receives a bitmap made by a save call.
     */
    public interface OnSaveBitmap {
        void onBitmapReady(Bitmap bitmap);
    }

    private Bitmap currentBitmap;
    private ImageView imageView;
    private ImageGLSurfaceView glSurfaceView;
    private BrushDrawingView brushDrawingView;

    public PhotoEditorView(Context context) {
        super(context);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        imageView = new ImageView(getContext());
        glSurfaceView = new ImageGLSurfaceView(getContext());
        brushDrawingView = new BrushDrawingView(getContext());
        for (View child : new View[] {imageView, glSurfaceView, brushDrawingView}) {
            addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    /**
     * Takes the room offered, or the fitted photo's size where the parent lets this view choose,
     * and measures the three layers to the photo fitted centre-inside; FrameLayout centres them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int bitmapWidth = currentBitmap.getWidth();
        int bitmapHeight = currentBitmap.getHeight();
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? bitmapWidth : MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? bitmapHeight : MeasureSpec.getSize(heightMeasureSpec);
        float scale = Math.min(maxWidth / (float) bitmapWidth, maxHeight / (float) bitmapHeight);
        int photoWidth = Math.round(bitmapWidth * scale);
        int photoHeight = Math.round(bitmapHeight * scale);
        setMeasuredDimension(
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth : photoWidth,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? maxHeight : photoHeight);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(photoWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(photoHeight, MeasureSpec.EXACTLY));
        }
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setImageSource(Bitmap bitmap) {
        currentBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        glSurfaceView.setImageBitmap(bitmap);
        requestLayout();
    }

    public ImageGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    public void setFilterEffect(String config) {
        glSurfaceView.setFilterWithConfig(config);
    }

    public void setFilterIntensity(float intensity) {
        glSurfaceView.setFilterIntensity(intensity);
    }

    /**
     * Hands back the renderer's result: the current bitmap with the filter applied.
     */
    public void saveGLSurfaceViewAsBitmap(OnSaveBitmap onSaveBitmap) {
        glSurfaceView.getResultBitmap(onSaveBitmap::onBitmapReady);
    }
}
