/*
 * On release, passes the current sticker to the listener's double-tap callback.
 */
package com.belbera.imageeditorsdk.event;

import android.view.MotionEvent;

import com.belbera.imageeditorsdk.sticker.StickerIconEvent;
import com.belbera.imageeditorsdk.sticker.StickerView;

/** Reopens text editing, as a double tap on the sticker does. */
public class EditTextIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Both the listener and the current sticker may be null; either one missing makes the
        // release do nothing.
        if (stickerView.getOnStickerOperationListener() != null && stickerView.getCurrentSticker() != null) {
            stickerView.getOnStickerOperationListener().onStickerDoubleTapped(stickerView.getCurrentSticker());
        }
    }
}
