package com.belbera.imageeditorsdk.clicklistener;

public interface BrushColorListener {
    /** color is "#RRGGBB". */
    void onColorChanged(String color);
}
