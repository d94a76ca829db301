package com.belbera.imageeditorsdk.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;

/**
 * Something drawn on a StickerView. Its content lies in the rect (0, 0, getWidth(), getHeight())
 * and reaches view coordinates through its own matrix.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;
    private int alpha = 255;
    private boolean show = true;
    private View host;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in the local rect with the given alpha (0-255). */
    protected abstract void drawContent(Canvas canvas, int alpha);

    /** Draws in view coordinates through getMatrix(); a hidden sticker draws nothing. */
    public void draw(Canvas canvas) {
        if (!show) return;
        canvas.save();
        canvas.concat(matrix);
        if (flippedHorizontally) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas, alpha);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        redraw();
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
        redraw();
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flipped) {
        this.flippedHorizontally = flipped;
        redraw();
    }

    void setHost(View host) {
        this.host = host;
    }

    private void redraw() {
        if (host != null) host.invalidate();
    }

    /** Corners in view coordinates: left-top, right-top, left-bottom, right-bottom (x, y each). */
    public float[] getBoundPoints() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** True when the view point lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
