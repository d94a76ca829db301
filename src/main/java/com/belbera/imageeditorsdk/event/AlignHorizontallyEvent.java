/*
 * When the icon is released, shifts the current sticker sideways by the gap between the view's
 * centre and the sticker's mapped centre, leaving y alone; with no current sticker nothing
 * happens.
 */
package com.belbera.imageeditorsdk.event;

import android.view.MotionEvent;

import com.belbera.imageeditorsdk.sticker.Sticker;
import com.belbera.imageeditorsdk.sticker.StickerIconEvent;
import com.belbera.imageeditorsdk.sticker.StickerView;

/** Moves the sticker so its centre sits on the view's vertical centre line. */
public class AlignHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null) {
            sticker.getMatrix().postTranslate(stickerView.getWidth() / 2f - sticker.getMappedCenterPoint().x, 0);
            stickerView.invalidate();
        }
    }
}
