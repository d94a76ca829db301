/*
 * Holds one corner icon's drawable, corner position, tag and event. StickerView positions it with
 * place at a corner of the handling sticker, then draws it and hit-tests touches against that same
 * centre and radius.
 */
package com.belbera.imageeditorsdk.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** An icon drawn at one corner (0 left top, 1 right top, 2 left bottom, 3 right bottom) of the handling sticker; touching it runs its event. */
public class BitmapStickerIcon {

    private final Drawable drawable;
    private final int position;
    private final String tag;
    private StickerIconEvent iconEvent;
    private float x, y, radius;

    public BitmapStickerIcon(Drawable drawable, int gravity, String tag) {
        this.drawable = drawable;
        this.position = gravity;
        this.tag = tag;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    /**
     * StickerView calls this before draw and contains, so both use the sticker's current corner;
     * until then x, y and radius are zero.
     */
    void place(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    void draw(Canvas canvas) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }

    boolean contains(float px, float py) {
        float dx = px - x, dy = py - y;
        // The hit area is a circle 1.5 times the drawn radius, since 2.25 is 1.5 squared. For
        // example, a radius of 14 accepts touches up to 21 pixels from the centre.
        return dx * dx + dy * dy <= radius * radius * 2.25f;
    }
}
