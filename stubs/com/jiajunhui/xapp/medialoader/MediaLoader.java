// Working replacement for the MediaLoader library's loader (not served by any registry here):
// queries MediaStore images on a background thread, groups them by folder in first-seen order,
// answers on the main thread.
package com.jiajunhui.xapp.medialoader;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jiajunhui.xapp.medialoader.bean.PhotoFolder;
import com.jiajunhui.xapp.medialoader.bean.PhotoItem;
import com.jiajunhui.xapp.medialoader.bean.PhotoResult;
import com.jiajunhui.xapp.medialoader.callback.OnPhotoLoaderCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaLoader {

    private static final MediaLoader loader = new MediaLoader();

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    private static final String SELECTION =
            MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?";
    private static final String[] SELECTION_ARGS = {"image/jpeg", "image/png"};
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    public static MediaLoader getLoader() {
        return loader;
    }

    public void loadPhotos(Activity activity, OnPhotoLoaderCallBack callBack) {
        ContentResolver resolver = activity.getContentResolver();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PhotoResult result = queryPhotos(resolver);
            mainHandler.post(() -> callBack.onResult(result));
        }).start();
    }

    private PhotoResult queryPhotos(ContentResolver resolver) {
        Map<String, PhotoFolder> folders = new LinkedHashMap<>();
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, SELECTION, SELECTION_ARGS, SORT_ORDER)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null) {
                        continue;
                    }
                    String folderName = cursor.getString(2);
                    PhotoFolder folder = folders.get(folderName);
                    if (folder == null) {
                        folder = new PhotoFolder(folderName);
                        folders.put(folderName, folder);
                    }
                    folder.getItems().add(new PhotoItem(path, cursor.getString(1)));
                }
            }
        }
        return new PhotoResult(new ArrayList<>(folders.values()));
    }
}
