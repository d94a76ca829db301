package com.belbera.imageeditorsdk.editor;

/**
 * Told when brush strokes start, stop, are added and are removed.
 */
public interface OnPhotoEditorListener {

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    /**
     * Called when every stroke is cleared at once; the count left is 0.
     */
    void onRemoveViewListener(int numberOfAddedViews);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
