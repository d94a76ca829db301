/*
 * Converts dp to whole pixels, and turns an EXIF-oriented bitmap upright with one matrix.
 */
package com.belbera.imageeditorsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class SystemUtil {

    public static int dpToPx(Context context, int dp) {
        // Rounds dp times density, for example 10 dp at density 2.75 gives 27.5, which rounds to
        // 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Turns a bitmap stored with the given EXIF orientation upright. Returns the same bitmap when
     * no change is needed, else a new one.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                // postScale mirrors after the turn: TRANSPOSE is a quarter turn clockwise, then a
                // left-right flip.
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                // TRANSVERSE is a quarter turn counter-clockwise, then a left-right flip.
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // NORMAL, UNDEFINED and any unknown value return the very same instance, with no
                // copy made.
                return bitmap;
        }
        // For the four quarter-turn cases the result's width and height swap. Filtering smooths
        // the pixels only when the matrix scales or turns by other than right angles.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
