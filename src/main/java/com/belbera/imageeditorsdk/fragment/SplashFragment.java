/*
 * Lets the user place a round window over the photo: inside the circle the photo shows, outside it
 * a second bitmap chosen in show, the grey copy when isSplash is true and the blurred copy
 * otherwise. SplashView draws these layers on screen in photo coordinates with a white outline;
 * dragging moves the circle and pinching resizes it. save renders the same layers without the
 * outline into a new bitmap of the photo's size and hands it to the listener. The circle's centre
 * and radius are kept in photo pixels, so the screen fit and the saved output share them.
 */
package com.belbera.imageeditorsdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.belbera.imageeditorsdk.R;

/**
 * Splash and blur: a circle the user drags and pinches over the photo. Inside it the photo shows,
 * outside it the grey copy (splash) or the blurred copy (blur).
 */
public class SplashFragment extends PhotoToolDialog {
    private SplashDialogListener listener;
    private Bitmap photo, outside;
    private SplashView splashView;

    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }

    public static SplashFragment show(AppCompatActivity activity, Bitmap photo, Bitmap blurred, Bitmap grey,
                                      SplashDialogListener listener, boolean isSplash) {
        SplashFragment fragment = new SplashFragment();
        fragment.photo = photo;
        // Only the copy that matches the mode is kept; the other one is not referenced after this.
        fragment.outside = isSplash ? grey : blurred;
        fragment.listener = listener;
        return fragment.showOn(activity);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    void bindViews(View view) {
        splashView = new SplashView(getContext(), photo, outside);
        ((ViewGroup) view.findViewById(R.id.frame_layout_tool)).addView(splashView);
    }

    @Override
    void save() {
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        // Because render draws at identity onto a photo-sized canvas, the output has the photo's
        // full resolution, not the view's size.
        splashView.render(new Canvas(result), false);
        listener.onSaveSplash(result);
    }

    static class SplashView extends PhotoToolView {
        /** The circle in photo pixels. */
        float centerX, centerY, radius;
        private float lastX, lastY;
        private boolean pinched;
        private final Bitmap outside;
        private final Paint inside = new Paint(Paint.ANTI_ALIAS_FLAG), outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector pinch;

        SplashView(Context context, Bitmap photo, Bitmap outside) {
            super(context, photo);
            this.outside = outside;
            centerX = photo.getWidth() / 2f;
            centerY = photo.getHeight() / 2f;
            // The circle starts at a quarter of the shorter side. For example, an 800x600 photo
            // gives centre (400, 300) and radius 150.
            radius = Math.min(centerX, centerY) / 2f;
            // The shader samples the photo in photo coordinates, so a circle drawn with this paint
            // in photo space shows exactly the photo pixels under it.
            inside.setShader(new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            outline.setStyle(Paint.Style.STROKE);
            outline.setColor(Color.WHITE);
            pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The radius is clamped between a fortieth of the longer side and the whole
                    // longer side. For an 800x600 photo it stays within 20 to 800.
                    float largest = Math.max(photo.getWidth(), photo.getHeight());
                    radius = Math.max(largest / 40f, Math.min(largest, radius * detector.getScaleFactor()));
                    invalidate();
                    return true;
                }
            });
        }

        void render(Canvas canvas, boolean withOutline) {
            canvas.drawBitmap(outside, IDENTITY, null);
            canvas.drawCircle(centerX, centerY, radius, inside);
            if (withOutline) {
                // The canvas is in photo coordinates, so dividing by the view scale keeps the
                // outline about two density pixels wide on screen at any fit.
                outline.setStrokeWidth(2 * getResources().getDisplayMetrics().density / getScale());
                canvas.drawCircle(centerX, centerY, radius, outline);
            }
        }

        @Override
        void drawPhoto(Canvas canvas) {
            render(canvas, true);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector is fed every event so it can follow a pinch; the drag logic below
            // decides on its own whether to move the centre.
            pinch.onTouchEvent(event);
            // p and lastX/lastY are both in photo pixels, so the centre moves by the finger's
            // travel across the photo, not across the view.
            float[] p = toPhoto(event.getX(), event.getY());
            // After a pinch the drag waits for the next first finger, so lifting one finger does not jump.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) pinched = false;
            else if (event.getPointerCount() > 1) pinched = true;
            else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pinched) {
                // Only the centre is clamped to the photo's edges; the circle itself may still
                // reach past them.
                centerX = Math.max(0, Math.min(photo.getWidth(), centerX + p[0] - lastX));
                centerY = Math.max(0, Math.min(photo.getHeight(), centerY + p[1] - lastY));
                invalidate();
            }
            // These are updated on every event, DOWN included, so the first MOVE of a new touch
            // measures from where that finger landed.
            lastX = p[0];
            lastY = p[1];
            return true;
        }
    }
}
