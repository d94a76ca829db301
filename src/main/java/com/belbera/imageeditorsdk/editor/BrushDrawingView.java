/*
 * Turns touch input into Stroke objects and replays the whole list on every draw. Brush settings
 * are read once, at ACTION_DOWN, into the new stroke, so later changes to mode, size, colour or
 * magic model leave existing strokes unchanged. Finished strokes go to a list and undo moves them
 * to a redo stack; any newly finished stroke empties that stack. getDrawBitmap replays the same
 * strokes, scaled, onto a copy of the photo. Each change is reported to the OnPhotoEditorListener
 * with the current stroke count.
 */
package com.belbera.imageeditorsdk.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The brush layer over the photo. While drawing mode is on, each touch from down to up becomes
 * one stroke: colour, neon, magic (stamps) or eraser. Strokes live in view coordinates, are drawn
 * into their own layer (so the eraser clears strokes only) and can be undone and redone.
 */
public class BrushDrawingView extends View {
    public static final int MODE_COLOR = 1;
    public static final int MODE_NEON = 2;
    public static final int MODE_MAGIC = 3;
    /**
     * The eraser mode is private; it is reached only through brushEraser, and setBrushMode clears
     * it.
     */
    private static final int MODE_ERASER = 0;

    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Strokes removed by undo, newest on top; redo pops them back in reverse removal order.
     */
    private final Stack<Stroke> redoStrokes = new Stack<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * FILTER_BITMAP_FLAG smooths stamp bitmaps when they are scaled into their squares.
     */
    private final Paint stampPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * CLEAR sets destination pixels to transparent inside the stroke's own layer, which is how
     * eraser strokes remove earlier strokes.
     */
    private final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Reused for every stamp so onDraw allocates no rectangles.
     */
    private final RectF stampRect = new RectF();

    /**
     * Non-null only between ACTION_DOWN and ACTION_UP. It is drawn over the committed strokes, so
     * the user sees a stroke before it is added to the list.
     */
    private Stroke currentStroke;
    private boolean brushDrawingMode;
    private boolean eraser;
    private int brushMode = MODE_COLOR;
    /**
     * Defaults are in view pixels. The brush size is a line width for color and neon strokes but a
     * stamp half-width for magic strokes.
     */
    private float brushSize = 25;
    private float eraserSize = 50;
    private int brushColor = Color.WHITE;
    private DrawBitmapModel drawBitmapModel;
    private OnPhotoEditorListener listener;
    /**
     * The previous event's point, used as the control point when smoothing the path.
     */
    private float lastX, lastY;

    private static class Stroke {
        final int mode;
        final float size;
        final int color;
        /**
         * A magic stroke needs a non-null model with at least one bitmap, since drawing picks a
         * bitmap by index modulo the list size.
         */
        final DrawBitmapModel magic;
        final BlurMaskFilter glow;
        final Path path = new Path();
        final List<PointF> stamps = new ArrayList<>();

        Stroke(int mode, float size, int color, DrawBitmapModel magic) {
            this.mode = mode;
            this.size = size;
            this.color = color;
            this.magic = magic;
            // The glow radius is half the stroke width, for example 12.5 for the default size 25.
            // Only neon strokes get a mask filter.
            this.glow = mode == MODE_NEON ? new BlurMaskFilter(size / 2, BlurMaskFilter.Blur.NORMAL) : null;
        }
    }

    public BrushDrawingView(Context context) {
        super(context);
        // Round joins and caps keep stroke corners and ends smooth. Only the stroke settings are
        // set here; colour, width, mask and transfer mode are set per stroke in drawStroke.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        this.brushDrawingMode = brushDrawingMode;
    }

    /**
     * One of MODE_COLOR, MODE_NEON, MODE_MAGIC; leaves the eraser.
     */
    public void setBrushMode(int brushMode) {
        this.brushMode = brushMode;
        // Drawing mode itself is left as it is; only setBrushDrawingMode turns touches on or off.
        this.eraser = false;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    public void setBrushMagic(DrawBitmapModel drawBitmapModel) {
        this.drawBitmapModel = drawBitmapModel;
    }

    public void setBrushEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
    }

    /**
     * The next strokes erase earlier ones.
     */
    public void brushEraser() {
        // Also switches drawing on, so touches start erasing without a separate
        // setBrushDrawingMode call.
        this.brushDrawingMode = true;
        this.eraser = true;
    }

    public boolean undo() {
        if (strokes.isEmpty()) {
            return false;
        }
        // Moves the newest stroke to the redo stack rather than discarding it; the listener then
        // receives the remaining count.
        redoStrokes.push(strokes.remove(strokes.size() - 1));
        invalidate();
        if (listener != null) {
            listener.onRemoveViewListener(ViewType.BRUSH_DRAWING, strokes.size());
        }
        return true;
    }

    public boolean redo() {
        if (redoStrokes.isEmpty()) {
            return false;
        }
        strokes.add(redoStrokes.pop());
        invalidate();
        if (listener != null) {
            listener.onAddViewListener(ViewType.BRUSH_DRAWING, strokes.size());
        }
        return true;
    }

    public void clearAll() {
        strokes.clear();
        redoStrokes.clear();
        currentStroke = null;
        invalidate();
        if (listener != null) {
            // Reports a count of 0 through the single-argument overload. Both the stroke list and
            // the redo stack are emptied, so redo has nothing left.
            listener.onRemoveViewListener(0);
        }
    }

    /**
     * Returns a copy of photo with the strokes drawn over it, scaled from this view's size to the
     * photo's size (the view is laid out over the whole photo).
     */
    public Bitmap getDrawBitmap(Bitmap photo) {
        // The copy is mutable ARGB_8888, so the caller's photo is left untouched.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The offscreen layer confines CLEAR to the stroke pixels; without it, eraser strokes
        // would punch holes in the photo copy.
        canvas.saveLayer(null, null);
        // A 540x720 view over a 1080x1440 photo scales by 2, so a 25-pixel stroke becomes 50
        // pixels wide. The view must already be laid out, because a zero width or height breaks
        // the division.
        canvas.scale(photo.getWidth() / (float) getWidth(), photo.getHeight() / (float) getHeight());
        for (Stroke stroke : strokes) {
            drawStroke(canvas, stroke);
        }
        canvas.restore();
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are drawn into a separate layer so eraser strokes can clear them without
        // touching what lies beneath the view.
        int layer = canvas.saveLayer(null, null);
        for (Stroke stroke : strokes) {
            drawStroke(canvas, stroke);
        }
        if (currentStroke != null) {
            drawStroke(canvas, currentStroke);
        }
        canvas.restoreToCount(layer);
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        if (stroke.mode == MODE_MAGIC) {
            // Each stamp is a square twice the brush size, cycling through the model's bitmaps.
            List<Bitmap> bitmaps = stroke.magic.getBitmaps();
            // Stamp i uses bitmap i modulo the count. With three bitmaps, stamp 4 uses bitmap 1.
            for (int i = 0; i < stroke.stamps.size(); i++) {
                PointF p = stroke.stamps.get(i);
                stampRect.set(p.x - stroke.size, p.y - stroke.size, p.x + stroke.size, p.y + stroke.size);
                canvas.drawBitmap(bitmaps.get(i % bitmaps.size()), null, stampRect, stampPaint);
            }
            return;
        }
        // The paint is shared across strokes, so the transfer mode, colour, width and mask are
        // reset for each one. This keeps, for example, CLEAR from leaking into a later colour
        // stroke.
        paint.setXfermode(stroke.mode == MODE_ERASER ? clearMode : null);
        paint.setColor(stroke.color);
        paint.setStrokeWidth(stroke.size);
        paint.setMaskFilter(stroke.glow);
        canvas.drawPath(stroke.path, paint);
        if (stroke.mode == MODE_NEON) {
            // A thin white core over the blurred glow.
            paint.setMaskFilter(null);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(stroke.size / 4);
            canvas.drawPath(stroke.path, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches fall through to the views beneath while drawing is off.
        if (!brushDrawingMode) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An eraser stroke takes the eraser size; it also captures the brush colour, but
                // CLEAR ignores colour.
                currentStroke = new Stroke(eraser ? MODE_ERASER : brushMode, eraser ? eraserSize : brushSize,
                        brushColor, drawBitmapModel);
                currentStroke.path.moveTo(x, y);
                // The first stamp sits at the down point, so a tap without movement still leaves
                // one stamp.
                currentStroke.stamps.add(new PointF(x, y));
                if (listener != null) {
                    listener.onStartViewChangeListener(ViewType.BRUSH_DRAWING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point becomes the control point and the midpoint becomes the end
                // point. For example, from (10, 10) to (20, 30) the curve ends at (15, 20), which
                // smooths jagged touch samples.
                currentStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                addStamps(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Finishes the path at the exact lift point, since each quadTo stopped at a
                // midpoint.
                currentStroke.path.lineTo(x, y);
                addStamps(x, y);
                strokes.add(currentStroke);
                // A new stroke invalidates redo history, so redo cannot reinsert strokes after it.
                redoStrokes.clear();
                currentStroke = null;
                if (listener != null) {
                    listener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
                    listener.onAddViewListener(ViewType.BRUSH_DRAWING, strokes.size());
                }
                break;
        }
        // Stored after every event, so the next ACTION_MOVE has its control point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Places stamps one stamp width apart on the line from the last stamp towards (x, y).
     */
    private void addStamps(float x, float y) {
        // Measures from the last placed stamp, not the last touch point, so leftover distance
        // carries into the next call.
        PointF last = currentStroke.stamps.get(currentStroke.stamps.size() - 1);
        float step = currentStroke.size * 2;
        float dx = x - last.x;
        float dy = y - last.y;
        float distance = (float) Math.hypot(dx, dy);
        // With size 10 the step is 20. From a stamp at (0, 0) to a touch at (50, 0), stamps are
        // added at (20, 0) and (40, 0), and the remaining 10 carries over. A distance of 0 never
        // enters the loop, so the division never happens.
        for (float d = step; d <= distance; d += step) {
            currentStroke.stamps.add(new PointF(last.x + dx * d / distance, last.y + dy * d / distance));
        }
    }
}
