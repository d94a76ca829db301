/*
 * Releasing this icon hands the flip of the current sticker to StickerView.flipCurrentSticker.
 */
package com.belbera.imageeditorsdk.event;

import android.view.MotionEvent;

import com.belbera.imageeditorsdk.sticker.StickerIconEvent;
import com.belbera.imageeditorsdk.sticker.StickerView;

public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
