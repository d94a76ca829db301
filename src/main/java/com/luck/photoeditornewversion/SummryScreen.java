/*
 * Builds the summary screen's toolbar, then decodes the whole image file at full size on the main
 * thread and puts it in the view.
 */
package com.luck.photoeditornewversion;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the edited image saved at the "data" extra path.
 */
public class SummryScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summry_screen);
        Toolbar toolbar = findViewById(R.id.summry_toolbar);
        toolbar.setTitle(R.string.summary_title);
        setSupportActionBar(toolbar);
        ImageView image = findViewById(R.id.img_summry);
        // When the file cannot be decoded, decodeFile returns null and the image view stays empty.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("data")));
    }
}
