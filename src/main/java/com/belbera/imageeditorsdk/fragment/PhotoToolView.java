package com.belbera.imageeditorsdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the middle of the view and maps touches to its pixels. With a reveal
 * bitmap set, finger strokes copy the reveal bitmap's pixels under the brush onto the shown one.
 */
public class PhotoToolView extends View {
    static final Matrix IDENTITY = new Matrix();

    Bitmap photo;
    /** Brush width in view pixels. */
    float brushSize;
    private final Matrix toView = new Matrix();
    private final Matrix toPhoto = new Matrix();
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean revealing;
    private float lastX, lastY;

    public PhotoToolView(Context context, Bitmap photo) {
        super(context);
        this.photo = photo;
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
    }

    void setPhoto(Bitmap photo) {
        this.photo = photo;
        fit();
        invalidate();
    }

    /** photo must be mutable: strokes are drawn into it. */
    void setReveal(Bitmap reveal) {
        revealing = true;
        brush.setShader(new BitmapShader(reveal, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /** How many view pixels one photo pixel takes. */
    float getScale() {
        return toView.mapRadius(1f);
    }

    float[] toPhoto(float x, float y) {
        float[] point = {x, y};
        toPhoto.mapPoints(point);
        return point;
    }

    private void fit() {
        if (getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min(getWidth() / (float) photo.getWidth(), getHeight() / (float) photo.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - photo.getWidth() * scale) / 2f, (getHeight() - photo.getHeight() * scale) / 2f);
        toView.invert(toPhoto);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(toView);
        drawPhoto(canvas);
        canvas.restore();
    }

    /** Draws in photo coordinates. */
    void drawPhoto(Canvas canvas) {
        canvas.drawBitmap(photo, IDENTITY, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!revealing) return super.onTouchEvent(event);
        float[] point = toPhoto(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        brush.setStrokeWidth(brushSize / getScale());
        new Canvas(photo).drawLine(lastX, lastY, point[0], point[1], brush);
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }
}
