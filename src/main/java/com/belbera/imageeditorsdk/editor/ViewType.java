package com.belbera.imageeditorsdk.editor;

/**
 * The kind of layer an {@link OnPhotoEditorListener} callback reports on.
 */
public enum ViewType {
    BRUSH_DRAWING
}
