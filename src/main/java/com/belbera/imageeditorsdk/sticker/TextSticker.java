/*
 * Renders a multi-line text as a sticker. The constructor scales the size from sp to px for this
 * screen and measures every line once. That fixes the box: widest line plus padding on each side,
 * by font spacing times the line count plus padding top and bottom. drawContent then draws each
 * line centred in that box, one font spacing lower each time. The text colour can change later,
 * but the box size cannot.
 */
package com.belbera.imageeditorsdk.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

import com.belbera.imageeditorsdk.add.TextProperties;

/** Draws the lines of its text, centred, in its colour and size. */
public class TextSticker extends Sticker {

    private final TextProperties properties;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String[] lines;
    private final int padding;
    private final int width;
    private final int height;
    private int textColor;

    public TextSticker(Context context, TextProperties properties) {
        this.properties = properties;
        this.textColor = properties.getTextColor();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                properties.getTextSize(), context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        // A limit of -1 keeps trailing empty strings, so "ab\n" gives two lines and the trailing
        // newline still adds a line of height.
        lines = properties.getText().split("\n", -1);
        float maxWidth = 0;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, paint.measureText(line));
        }
        // The padding is a quarter of the px text size, for example 40 px text gives 10 px on
        // every side.
        padding = (int) (paint.getTextSize() / 4);
        // For example, a widest line of 101.3 px rounds up to 102, plus 2 × 10 of padding, gives
        // 122.
        width = (int) Math.ceil(maxWidth) + 2 * padding;
        height = (int) Math.ceil(lineHeight() * lines.length) + 2 * padding;
    }

    private float lineHeight() {
        return paint.getFontSpacing();
    }

    public TextProperties getAddTextProperties() {
        return properties;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        paint.setColor(textColor);
        // setColor also sets the alpha, so it is overwritten after it. The colour's own alpha is
        // scaled by the 0–255 alpha passed in, with integer division: colour alpha 200 at alpha
        // 128 gives 200 × 128 / 255 = 100.
        paint.setAlpha(Color.alpha(textColor) * alpha / 255);
        // ascent() is negative, so the first baseline sits the padding plus the ascent's height
        // below the top of the box.
        float baseline = padding - paint.ascent();
        for (String line : lines) {
            // With CENTER alignment, x is the middle of the line, here the middle of the box.
            canvas.drawText(line, width / 2f, baseline, paint);
            baseline += lineHeight();
        }
    }
}
