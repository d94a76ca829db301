/*
 * Loads the device's photo folders through MediaLoader asynchronously. The result goes into the
 * static folders list, and the ListView gets one label per folder built in the same order. A tap
 * passes only the folder's index, and PhotosActivity looks it up in that static list, so the list
 * and the adapter must stay in step. A result of OK from PhotosActivity is passed straight through
 * to this screen's caller.
 */
package com.luck.photoeditornewversion.Gallary;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jiajunhui.xapp.medialoader.MediaLoader;
import com.jiajunhui.xapp.medialoader.bean.PhotoFolder;
import com.jiajunhui.xapp.medialoader.bean.PhotoResult;
import com.jiajunhui.xapp.medialoader.callback.OnPhotoLoaderCallBack;

import com.luck.photoeditornewversion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo folders of the device (name and count). A folder opens PhotosActivity; the photo
 * picked there comes back here and is handed to the caller as the "path" extra.
 */
public class GallaryFolderActivity extends AppCompatActivity {
    /**
     * Request code used to recognise PhotosActivity's reply in onActivityResult.
     */
    private static final int REQUEST_PHOTO = 1;
    /**
     * The folders of the last load; PhotosActivity reads the one it was opened with.
     */
    public static List<PhotoFolder> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary_folder);
        Toolbar toolbar = findViewById(R.id.gallary_toolbar);
        toolbar.setTitle(R.string.gallery_title);
        setSupportActionBar(toolbar);

        ListView list = findViewById(R.id.list_folders);
        // Set before loading, but the list has no adapter until the load callback runs, so nothing
        // can be tapped earlier.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, PhotosActivity.class);
            // position indexes folders, because the labels were added in the same order as
            // folders.
            intent.putExtra("folder", position);
            startActivityForResult(intent, REQUEST_PHOTO);
        });
        MediaLoader.getLoader().loadPhotos(this, new OnPhotoLoaderCallBack() {
            @Override
            public void onResult(PhotoResult result) {
                // Replaced on every load; static, so PhotosActivity reads it without the list
                // being passed in an intent.
                folders = result.getFolders();
                List<String> names = new ArrayList<>();
                for (PhotoFolder folder : folders) {
                    // For example, a folder "Camera" with 12 items is labelled "Camera (12)".
                    names.add(folder.getName() + " (" + folder.getItems().size() + ")");
                }
                list.setAdapter(new ArrayAdapter<>(GallaryFolderActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel, or any other request, leaves this screen open so another folder can be picked.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            // Passes PhotosActivity's intent on unchanged, so the caller receives its "path"
            // extra.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
