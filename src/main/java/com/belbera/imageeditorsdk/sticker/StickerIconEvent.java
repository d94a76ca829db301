package com.belbera.imageeditorsdk.sticker;

import android.view.MotionEvent;

/** What an icon at a corner of the handling sticker does while it is touched. */
public interface StickerIconEvent {
    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}
