/*
 * Wraps a Drawable as a sticker sized by the drawable's intrinsic width and height. The bounds set
 * once in the constructor fill the sticker's local rect, and drawContent applies the sticker's
 * alpha before drawing.
 */
package com.belbera.imageeditorsdk.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The bounds are fixed here, so only the matrix in Sticker.draw places, sizes and turns
        // the content.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }
}
