package com.belbera.imageeditorsdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.belbera.imageeditorsdk.activity.FortuneEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Writes the bitmap as fileName.jpg into the app's Downloads/&lt;APPNAME&gt;/ folder (the
     * editor's OUTPUT_DIRECTORY_NAME; the folder the app's My photos lists) and returns the file.
     */
    public static File saveBitmapAsFile(Activity activity, Bitmap bitmap, String fileName) throws IOException {
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                FortuneEditorActivity.APPNAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, fileName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return file;
    }
}
