/*
 * Gives the activity one object for editing a PhotoEditorView. Filter and adjust configs go to the
 * view's renderer, and every brush call goes to the brush layer taken from the view at
 * construction. saveStickerAsBitmap flattens the stickers onto a copy of the current bitmap.
 * Instances come only from Builder, whose build also passes the pinch-text flag on to the view,
 * and the class keeps no state beyond the two views.
 */
package com.belbera.imageeditorsdk.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belbera.imageeditorsdk.sticker.Sticker;

/**
 * The editing calls the activity makes on a {@link PhotoEditorView}: filters, the brush layer and
 * flattening the stickers.
 */
public class PhotoEditor {
    private final PhotoEditorView photoEditorView;
    private final BrushDrawingView brushDrawingView;

    private PhotoEditor(Builder builder) {
        this.photoEditorView = builder.photoEditorView;
        // The view creates its brush layer once in its own constructor, so this reference stays
        // the layer on screen for the editor's whole life.
        this.brushDrawingView = photoEditorView.getBrushDrawingView();
        photoEditorView.setPinchTextScalable(builder.pinchTextScalable);
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        brushDrawingView.setOnPhotoEditorListener(onPhotoEditorListener);
    }

    public void setFilterEffect(String config) {
        photoEditorView.setFilterEffect(config);
    }

    /**
     * An adjust config ("@adjust ..." terms) goes to the renderer like a filter.
     */
    public void setAdjustFilter(String config) {
        photoEditorView.setFilterEffect(config);
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        brushDrawingView.setBrushDrawingMode(brushDrawingMode);
    }

    /**
     * 1 colour, 2 neon, 3 magic.
     */
    public void setBrushMode(int brushMode) {
        brushDrawingView.setBrushMode(brushMode);
    }

    public void setBrushSize(float size) {
        brushDrawingView.setBrushSize(size);
    }

    public void setBrushColor(int color) {
        brushDrawingView.setBrushColor(color);
    }

    public void setBrushMagic(DrawBitmapModel drawBitmapModel) {
        brushDrawingView.setBrushMagic(drawBitmapModel);
    }

    public void brushEraser() {
        brushDrawingView.brushEraser();
    }

    public void setBrushEraserSize(float size) {
        brushDrawingView.setBrushEraserSize(size);
    }

    public boolean undoBrush() {
        return brushDrawingView.undo();
    }

    public boolean redoBrush() {
        return brushDrawingView.redo();
    }

    public void clearBrushAllViews() {
        brushDrawingView.clearAll();
    }

    public BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    /**
     * Draws the stickers onto a copy of the current bitmap at the bitmap's own size, mapping the
     * photo's rectangle in the view onto the whole bitmap. Runs on the calling thread.
     */
    public void saveStickerAsBitmap(PhotoEditorView.OnSaveBitmap onSaveBitmap) {
        // Needs setImageSource to have run, else getCurrentBitmap is null. The mutable ARGB_8888
        // copy is what a Canvas can draw into, and it leaves the bitmap shown in the view
        // untouched.
        Bitmap bitmap = photoEditorView.getCurrentBitmap().copy(Bitmap.Config.ARGB_8888, true);
        View photo = photoEditorView.getGLSurfaceView();
        Canvas canvas = new Canvas(bitmap);
        // Stickers sit in PhotoEditorView coordinates, and the renderer's view is a child covering
        // the photo's rectangle. The translate, applied first to each point, moves the photo's
        // top-left to 0,0, and the scale maps view pixels to bitmap pixels. With the photo at left
        // 100 and 1000 wide, and a 2000-wide bitmap, a sticker point at x 600 lands at (600 - 100)
        // * 2 = 1000. The view must be laid out, else its width is 0.
        canvas.scale(bitmap.getWidth() / (float) photo.getWidth(), bitmap.getHeight() / (float) photo.getHeight());
        canvas.translate(-photo.getLeft(), -photo.getTop());
        for (Sticker sticker : photoEditorView.getStickers()) {
            sticker.draw(canvas);
        }
        onSaveBitmap.onBitmapReady(bitmap);
    }

    public static class Builder {
        private final PhotoEditorView photoEditorView;
        private boolean pinchTextScalable;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.photoEditorView = photoEditorView;
        }

        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            this.pinchTextScalable = pinchTextScalable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
