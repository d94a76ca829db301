/*
 * While the icon is dragged, each move event goes to the view to scale and rotate the current
 * sticker; on release the listener hears that the zoom finished.
 */
package com.belbera.imageeditorsdk.event;

import android.view.MotionEvent;

import com.belbera.imageeditorsdk.sticker.StickerIconEvent;
import com.belbera.imageeditorsdk.sticker.StickerView;

/** Dragging the icon scales and rotates the sticker about its centre. */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Nothing is reported without a listener or a current sticker.
        if (stickerView.getOnStickerOperationListener() != null && stickerView.getCurrentSticker() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
