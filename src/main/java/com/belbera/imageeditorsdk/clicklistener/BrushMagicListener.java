/*
 * Callback carrying a DrawBitmapModel, the type whose bitmaps BrushDrawingView stamps along magic
 * strokes.
 */
package com.belbera.imageeditorsdk.clicklistener;

import com.belbera.imageeditorsdk.editor.DrawBitmapModel;

public interface BrushMagicListener {
    void onMagicChanged(DrawBitmapModel drawBitmapModel);
}
