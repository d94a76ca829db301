/*
 * Writes the keyboard height under one key in the private "image_editor" preferences; apply()
 * saves it in the background without blocking.
 */
package com.belbera.imageeditorsdk.utils;

import android.content.Context;

public class PreferenceUtil {

    private static final String PREFS = "image_editor";
    private static final String HEIGHT_OF_KEYBOARD = "height_of_keyboard";

    public static void setHeightOfKeyboard(Context context, int height) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(HEIGHT_OF_KEYBOARD, height).apply();
    }
}
