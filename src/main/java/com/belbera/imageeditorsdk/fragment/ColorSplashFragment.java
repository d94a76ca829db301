/*
 * bindViews paints a grey copy of the photo through a zero-saturation colour filter. It shows the
 * copy in a PhotoToolView with the original photo as what strokes reveal, and ties the brush size
 * to the seek bar. save hands the painted grey copy to the activity.
 */
package com.belbera.imageeditorsdk.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.belbera.imageeditorsdk.R;

/**
 * Shows a grey copy of the photo; finger strokes bring the photo's colour back. The result goes to
 * the activity, which is a SplashFragment.SplashDialogListener.
 */
public class ColorSplashFragment extends PhotoToolDialog {
    private Bitmap photo;
    private PhotoToolView colorView;

    public static ColorSplashFragment show(AppCompatActivity activity, Bitmap photo) {
        ColorSplashFragment fragment = new ColorSplashFragment();
        fragment.photo = photo;
        return fragment.showOn(activity);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_color_splash;
    }

    @Override
    void bindViews(View view) {
        Bitmap grey = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        // The identity matrix draws the photo at its own size and place, so the grey copy matches
        // it pixel for pixel.
        new Canvas(grey).drawBitmap(photo, PhotoToolView.IDENTITY, paint);
        colorView = new PhotoToolView(getContext(), grey);
        colorView.setReveal(photo);
        ((ViewGroup) view.findViewById(R.id.frame_layout_tool)).addView(colorView);
        MosaicFragment.BrushSize.bind(view.findViewById(R.id.seekbar_brush_size), colorView);
    }

    /**
     * The activity must implement SplashFragment.SplashDialogListener, or the cast throws
     * ClassCastException.
     */
    @Override
    void save() {
        ((SplashFragment.SplashDialogListener) requireActivity()).onSaveSplash(colorView.photo);
    }
}
