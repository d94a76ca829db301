/*
 * bindViews puts a CropView over the photo and a row of ratios; choosing one calls setRatio with
 * width over height, or 0 for the row's first entry. CropView holds the frame in photo pixels and
 * turns each touch into photo coordinates. A touch-down picks the nearest corner within reach, or
 * moving when inside the frame, and each move then resizes or shifts the frame inside the photo.
 * save rounds the frame to whole pixels and cuts that part from the bitmap given to show.
 */
package com.belbera.imageeditorsdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.adapters.AspectRatioAdapter;

/**
 * Shows the photo under a crop frame: a drag inside moves it, a drag at a corner resizes it, and
 * it never leaves the photo. The ratio row keeps the frame at the chosen shape (the first entry
 * is free). Save hands on the photo's pixels inside the frame.
 */
public class CropFragment extends PhotoToolDialog {
    private OnCropPhoto onCropPhoto;
    private Bitmap bitmap;
    private CropView cropView;

    public interface OnCropPhoto {
        void finishCrop(Bitmap bitmap);
    }

    public static CropFragment show(AppCompatActivity activity, OnCropPhoto onCropPhoto, Bitmap bitmap) {
        CropFragment fragment = new CropFragment();
        fragment.onCropPhoto = onCropPhoto;
        fragment.bitmap = bitmap;
        return fragment.showOn(activity);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_crop;
    }

    @Override
    void bindViews(View view) {
        cropView = new CropView(getContext(), bitmap);
        ((ViewGroup) view.findViewById(R.id.frame_layout_tool)).addView(cropView);
        AspectRatioAdapter adapter = new AspectRatioAdapter();
        // The first entry is matched by identity, not by value; any other entry gives a shape such
        // as 16 over 9, about 1.78.
        adapter.setListener(ratio -> cropView.setRatio(ratio == adapter.ratios.get(0)
                ? 0 : ratio.getWidth() / (float) ratio.getHeight()));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_ratio);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    void save() {
        RectF frame = cropView.frame;
        // Right and bottom are rounded on their own, so the cut never passes the photo's edge when
        // the frame ends exactly on it.
        int left = Math.round(frame.left), top = Math.round(frame.top);
        onCropPhoto.finishCrop(Bitmap.createBitmap(bitmap, left, top,
                Math.round(frame.right) - left, Math.round(frame.bottom) - top));
    }

    static class CropView extends PhotoToolView {
        /**
         * MOVE and NONE lie outside 0-3, so dragging can hold either a corner index or one of
         * these.
         */
        private static final int MOVE = 4, NONE = -1;
        /** The frame in photo pixels. */
        final RectF frame;
        /** Width over height, 0 when free. */
        private float ratio;
        private int dragging = NONE;
        private float lastX, lastY;
        private final Paint shade = new Paint(), line = new Paint(Paint.ANTI_ALIAS_FLAG),
                handle = new Paint(Paint.ANTI_ALIAS_FLAG);

        CropView(Context context, Bitmap photo) {
            super(context, photo);
            frame = new RectF(0, 0, photo.getWidth(), photo.getHeight());
            shade.setColor(0x99000000);
            line.setColor(Color.WHITE);
            line.setStyle(Paint.Style.STROKE);
            handle.setColor(Color.WHITE);
        }

        /** A ratio puts the largest frame of that shape in the middle of the photo. */
        void setRatio(float ratio) {
            this.ratio = ratio;
            if (ratio > 0) {
                float w = photo.getWidth(), h = photo.getHeight();
                // The wider side is cut: a 4000 by 3000 photo at ratio 1 gets a 3000 square,
                // offset 500 from the left. Ratio 0 keeps the current frame and only frees its
                // shape.
                if (w / h > ratio) w = h * ratio;
                else h = w / ratio;
                frame.set(0, 0, w, h);
                frame.offset((photo.getWidth() - w) / 2f, (photo.getHeight() - h) / 2f);
            }
            invalidate();
        }

        @Override
        void drawPhoto(Canvas canvas) {
            super.drawPhoto(canvas);
            float w = photo.getWidth(), h = photo.getHeight();
            // Four strips darken the outside: top and bottom span the width, while the sides span
            // only the frame's height, so no area is shaded twice.
            canvas.drawRect(0, 0, w, frame.top, shade);
            canvas.drawRect(0, frame.bottom, w, h, shade);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, w, frame.bottom, shade);
            // Divided by the scale so that, at the view's scale, the line is 2dp wide and each
            // handle's radius, three times that, is 6dp.
            line.setStrokeWidth(2 * getResources().getDisplayMetrics().density / getScale());
            canvas.drawRect(frame, line);
            for (int corner = 0; corner < 4; corner++)
                canvas.drawCircle(cornerX(corner), cornerY(corner), 3 * line.getStrokeWidth(), handle);
        }

        /** Corners 0-3: left-top, right-top, right-bottom, left-bottom. */
        private float cornerX(int corner) {
            return corner == 1 || corner == 2 ? frame.right : frame.left;
        }

        private float cornerY(int corner) {
            return corner >= 2 ? frame.bottom : frame.top;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = toPhoto(event.getX(), event.getY());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // 24dp of screen in photo pixels. Each corner closer than reach wins and
                    // shrinks reach to its distance, so the nearest corner is kept, and a corner
                    // beats moving the frame.
                    float reach = 24 * getResources().getDisplayMetrics().density / getScale();
                    dragging = frame.contains(p[0], p[1]) ? MOVE : NONE;
                    for (int corner = 0; corner < 4; corner++) {
                        if (Math.hypot(cornerX(corner) - p[0], cornerY(corner) - p[1]) < reach) {
                            dragging = corner;
                            reach = (float) Math.hypot(cornerX(corner) - p[0], cornerY(corner) - p[1]);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // lastX and lastY are set after every event, so a move shifts the frame by the
                    // change since the previous event.
                    if (dragging == MOVE) move(p[0] - lastX, p[1] - lastY);
                    else if (dragging != NONE) resize(dragging, p[0], p[1]);
                    invalidate();
                    break;
                // Up, cancel and any other action end the drag.
                default:
                    dragging = NONE;
            }
            lastX = p[0];
            lastY = p[1];
            return true;
        }

        private void move(float dx, float dy) {
            // The shift is clamped so the frame stops at the photo's edge: with left at 10, a dx
            // of -30 becomes -10.
            dx = Math.max(-frame.left, Math.min(photo.getWidth() - frame.right, dx));
            dy = Math.max(-frame.top, Math.min(photo.getHeight() - frame.bottom, dy));
            frame.offset(dx, dy);
        }

        /** Moves one corner towards (x, y); the opposite corner stays, the frame stays in the photo. */
        private void resize(int corner, float x, float y) {
            // (corner + 2) % 4 is the diagonally opposite corner: 0 with 2, 1 with 3.
            float fixedX = cornerX((corner + 2) % 4), fixedY = cornerY((corner + 2) % 4);
            int signX = corner == 1 || corner == 2 ? 1 : -1, signY = corner >= 2 ? 1 : -1;
            // Sides stay at least a tenth of the photo's shorter side, 300 for 4000 by 3000; a
            // finger past the fixed corner gives this minimum rather than flipping the frame.
            float min = Math.min(photo.getWidth(), photo.getHeight()) / 10f;
            // The upper bound is the room from the fixed corner to the photo edge it grows
            // towards, and it wins over the minimum when that room is smaller.
            float w = Math.min(Math.max(min, signX * (x - fixedX)), signX > 0 ? photo.getWidth() - fixedX : fixedX);
            float h = Math.min(Math.max(min, signY * (y - fixedY)), signY > 0 ? photo.getHeight() - fixedY : fixedY);
            if (ratio > 0) {
                // The longer side is cut to the ratio, so the frame only shrinks and stays in the
                // photo.
                if (w / h > ratio) w = h * ratio;
                else h = w / ratio;
            }
            frame.set(Math.min(fixedX, fixedX + signX * w), Math.min(fixedY, fixedY + signY * h),
                    Math.max(fixedX, fixedX + signX * w), Math.max(fixedY, fixedY + signY * h));
        }
    }
}
