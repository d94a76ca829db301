package com.belbera.imageeditorsdk.clicklistener;

public interface FilterListener {
    /** filterName is the renderer config of the picked entry. */
    void onFilterSelected(String filterName);
}
