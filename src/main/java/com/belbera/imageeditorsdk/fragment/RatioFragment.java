/*
 * Builds a picture of the chosen aspect ratio with the photo at its own size in the middle and a
 * scaled blurred copy filling the rest, then shows that picture in a PhotoToolView and hands it to
 * the listener on save. The static show sets listener, photo and blurred before showOn, so they
 * are already set when bindViews runs from onCreateView. Each ratio the adapter reports rebuilds
 * result and swaps it into the preview. save passes on whichever result was built last.
 */
package com.belbera.imageeditorsdk.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.adapters.AspectRatioAdapter;
import com.steelkiwi.cropiwa.AspectRatio;

/**
 * Puts the whole photo in the middle of a picture of the chosen ratio, the blurred copy filling
 * the rest.
 */
public class RatioFragment extends PhotoToolDialog {
    private RatioSaveListener listener;
    private Bitmap photo, blurred, result;
    private PhotoToolView preview;

    public interface RatioSaveListener {
        void ratioSavedBitmap(Bitmap bitmap);
    }

    public static RatioFragment show(AppCompatActivity activity, RatioSaveListener listener, Bitmap photo, Bitmap blurred) {
        RatioFragment fragment = new RatioFragment();
        fragment.listener = listener;
        fragment.photo = photo;
        fragment.blurred = blurred;
        return fragment.showOn(activity);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_ratio;
    }

    @Override
    void bindViews(View view) {
        AspectRatioAdapter adapter = new AspectRatioAdapter(false);
        // The first picture uses the adapter's selected ratio, so save has a result even if the
        // user never picks another ratio.
        result = fit(photo, blurred, adapter.selectedRatio);
        preview = new PhotoToolView(getContext(), result);
        ((ViewGroup) view.findViewById(R.id.frame_layout_tool)).addView(preview);
        // The assignment inside the call keeps the field and the preview on the same bitmap, so
        // save hands on exactly what is shown.
        adapter.setListener(ratio -> preview.setPhoto(result = fit(photo, blurred, ratio)));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_ratio);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    void save() {
        listener.ratioSavedBitmap(result);
    }

    /** The smallest picture of the ratio that holds the photo at its own size. */
    static Bitmap fit(Bitmap photo, Bitmap blurred, AspectRatio ratio) {
        int width = photo.getWidth(), height = photo.getHeight();
        // Compares the photo's width to height with the ratio's by cross-multiplying, so there is
        // no division. For example, a 400x300 photo at 1:1 gives 400 > 300, so height grows to 400
        // and the padding goes above and below the photo.
        if (width * ratio.getHeight() > height * ratio.getWidth())
            height = Math.round(width * ratio.getHeight() / (float) ratio.getWidth());
        else
            width = Math.round(height * ratio.getWidth() / (float) ratio.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Taking the larger scale makes the blurred copy cover the whole picture, with its
        // overflow cropped evenly by the centring translate below.
        float scale = Math.max(width / (float) blurred.getWidth(), height / (float) blurred.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - blurred.getWidth() * scale) / 2f, (height - blurred.getHeight() * scale) / 2f);
        canvas.drawBitmap(blurred, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Integer division centres the photo on a whole pixel. The difference is never negative,
        // because the branch above only grows width or height from the photo's own size.
        matrix.setTranslate((width - photo.getWidth()) / 2, (height - photo.getHeight()) / 2);
        canvas.drawBitmap(photo, matrix, null);
        return result;
    }
}
