/*
 * show stores the photo and callback and opens the dialog. bindViews puts a PhotoToolView over a
 * mutable copy of the photo beneath the StickerView's other children and registers for its touch
 * callbacks. Every touch-down and drag point goes to smoothAt, which blurs a spot of the copy in
 * place. save hands that copy on, leaving the bitmap passed to show unchanged.
 */
package com.belbera.imageeditorsdk.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.sticker.StickerView;

/**
 * Shows the photo in a StickerView; dragging a finger over it smooths the skin there with a soft
 * blur of that spot.
 */
public class BeautyFragment extends PhotoToolDialog implements StickerView.OnStickerOperationListener {
    private OnBeautySave onBeautySave;
    private Bitmap bitmap;
    private PhotoToolView beautyView;
    private final Paint smooth = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnBeautySave {
        void onBeautySave(Bitmap bitmap);
    }

    public static BeautyFragment show(AppCompatActivity activity, Bitmap bitmap, OnBeautySave onBeautySave) {
        BeautyFragment fragment = new BeautyFragment();
        fragment.bitmap = bitmap;
        fragment.onBeautySave = onBeautySave;
        return fragment.showOn(activity);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_beauty;
    }

    @Override
    void bindViews(View view) {
        StickerView stickerView = view.findViewById(R.id.sticker_view_beauty);
        beautyView = new PhotoToolView(getContext(), bitmap.copy(Bitmap.Config.ARGB_8888, true));
        stickerView.addView(beautyView, 0);
        stickerView.setOnStickerOperationListener(this);
        // At alpha 192 of 255 each pass lays the blur only partly over the skin, so going over a
        // spot again smooths it further.
        smooth.setAlpha(192);
    }

    @Override
    void save() {
        onBeautySave.onBeautySave(beautyView.photo);
    }

    /** Blurs the round spot of 20dp radius around the view point (x, y) of the photo. */
    private void smoothAt(float x, float y) {
        Bitmap photo = beautyView.photo;
        float[] p = beautyView.toPhoto(x, y);
        // 20dp on screen turned into photo pixels, at least 2: at density 3 and a view scale of
        // 0.5 it is 120.
        float radius = Math.max(2, 20 * getResources().getDisplayMetrics().density / beautyView.getScale());
        // The +1 lets truncation still cover the far edge; intersect then clips the box to the
        // photo, and a spot wholly outside it is skipped.
        Rect spot = new Rect((int) (p[0] - radius), (int) (p[1] - radius), (int) (p[0] + radius) + 1, (int) (p[1] + radius) + 1);
        if (!spot.intersect(0, 0, photo.getWidth(), photo.getHeight())) return;
        Bitmap area = Bitmap.createBitmap(photo, spot.left, spot.top, spot.width(), spot.height());
        // Shrinking to a sixth and scaling back up with filtering is the blur: a 121-pixel box
        // becomes 20 and returns to 121 softened.
        Bitmap small = Bitmap.createScaledBitmap(area, Math.max(1, area.getWidth() / 6), Math.max(1, area.getHeight() / 6), true);
        BitmapShader shader = new BitmapShader(Bitmap.createScaledBitmap(small, area.getWidth(), area.getHeight(), true),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shader's pixels start at 0,0, so the matrix puts the blurred patch over the spot it
        // came from; CLAMP fills where the circle passes a clipped edge.
        matrix.setTranslate(spot.left, spot.top);
        shader.setLocalMatrix(matrix);
        smooth.setShader(shader);
        new Canvas(photo).drawCircle(p[0], p[1], radius, smooth);
        beautyView.invalidate();
    }

    @Override
    public void onTouchDownForBeauty(float x, float y) {
        smoothAt(x, y);
    }

    @Override
    public void onTouchDragForBeauty(float x, float y) {
        smoothAt(x, y);
    }
}
