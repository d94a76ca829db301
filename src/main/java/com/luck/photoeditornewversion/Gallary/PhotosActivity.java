package com.luck.photoeditornewversion.Gallary;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jiajunhui.xapp.medialoader.bean.PhotoFolder;
import com.jiajunhui.xapp.medialoader.bean.PhotoItem;
import com.luck.photoeditornewversion.R;
import com.luck.photoeditornewversion.adpter.PhotosListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one folder's photos with an ad slot after every third one. A tap returns the photo's
 * path as the "path" extra.
 */
public class PhotosActivity extends AppCompatActivity {
    /**
     * Ad slots made so far; like Myphotos.adCount it only grows.
     */
    public static int adCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        PhotoFolder folder = GallaryFolderActivity.folders.get(getIntent().getIntExtra("folder", 0));
        Toolbar toolbar = findViewById(R.id.gallary_toolbar);
        toolbar.setTitle(folder.getName());
        setSupportActionBar(toolbar);

        List<PhotoItem> photos = folder.getItems();
        List<PhotoItem> items = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            // A null entry after every third photo marks an ad slot
            if (i != 0 && i % 3 == 0) {
                adCount = adCount + 1;
                items.add(null);
            }
            items.add(photos.get(i));
        }
        RecyclerView grid = findViewById(R.id.grid_gallary);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new PhotosListAdapter(this, items) {
            @Override
            public void onClickItem(int position) {
                setResult(RESULT_OK, new Intent().putExtra("path", items.get(position).getPath()));
                finish();
            }
        });
    }
}
