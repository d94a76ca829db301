package com.belbera.imageeditorsdk.custom;

import com.steelkiwi.cropiwa.AspectRatio;

/**
 * An aspect ratio of the ratio row, with the icon it shows unselected and the one it shows
 * selected.
 */
public class RatioCustom extends AspectRatio {
    private final int unselectItem;
    private final int selectedIem;

    public RatioCustom(int width, int height, int unselectItem, int selectedIem) {
        super(width, height);
        this.unselectItem = unselectItem;
        this.selectedIem = selectedIem;
    }

    public int getSelectedIem() {
        return selectedIem;
    }

    public int getUnselectItem() {
        return unselectItem;
    }
}
