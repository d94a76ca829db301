/*
 * The editor's tool modes; NONE is the state with no tool open.
 */
package com.belbera.imageeditorsdk.tool;

public enum ToolEditor {
    NONE,
    TEXT,
    ADJUST,
    FILTER,
    STICKER,
    EFFECT,
    CROP,
    COLOR,
    PAINT,
    RATIO,
    SPLASH,
    BLUR,
    MOSAIC,
    BEAUTY
}
