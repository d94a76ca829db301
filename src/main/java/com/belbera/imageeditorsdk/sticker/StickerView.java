/*
 * Keeps an ordered list of stickers drawn above the layout's children, later ones on top, plus one
 * handling sticker that gets a white border and corner icons. onInterceptTouchEvent claims a
 * gesture at DOWN only when it lands on an icon or a shown sticker. onTouchEvent then runs a mode
 * machine: ICON forwards events to the icon's event, DRAG moves the sticker from its matrix saved
 * at DOWN, PINCH scales and turns it from that saved matrix, and NONE reports to the beauty
 * callbacks. On UP a drag, a single tap or a second tap within the double-tap timeout is reported.
 */
package com.belbera.imageeditorsdk.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws its stickers over its children and moves them by touch. A touch that
 * hits no sticker and no icon goes to the children; if none takes it, it reaches the listener's
 * beauty callbacks. Two fingers on the handling sticker scale and turn it.
 */
public class StickerView extends FrameLayout {

    /** What the view reports; a listener overrides the calls it needs. */
    public interface OnStickerOperationListener {
        default void onStickerAdded(@NonNull Sticker sticker) {
        }

        default void onStickerClicked(@NonNull Sticker sticker) {
        }

        default void onStickerDeleted(@NonNull Sticker sticker) {
        }

        default void onStickerDragFinished(@NonNull Sticker sticker) {
        }

        default void onStickerTouchedDown(@NonNull Sticker sticker) {
        }

        default void onStickerZoomFinished(@NonNull Sticker sticker) {
        }

        default void onStickerFlipped(@NonNull Sticker sticker) {
        }

        default void onStickerDoubleTapped(@NonNull Sticker sticker) {
        }

        default void onStickerTouchOutside() {
        }

        default void onTouchDownForBeauty(float x, float y) {
        }

        default void onTouchDragForBeauty(float x, float y) {
        }

        default void onTouchUpForBeauty(float x, float y) {
        }
    }

    /**
     * DOWN picks NONE, DRAG or ICON, and a second finger during a drag switches to PINCH. onUp and
     * CANCEL set the mode back to NONE.
     */
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ICON = 2, MODE_PINCH = 3;

    /**
     * This list is the draw order, and findSticker walks it backwards so the topmost shown sticker
     * is hit first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    /**
     * The icons placed for the current handling sticker; placeIcons rebuilds this list on every
     * draw and every hit test.
     */
    private final List<BitmapStickerIcon> shownIcons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The handling sticker's matrix at gesture start. drag and transform rebuild from it on each
     * move, so the deltas they apply are totals and do not pile up.
     */
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private final float iconRadius;

    private OnStickerOperationListener listener;
    private Sticker handlingSticker, lastHandlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked, constrained, pinchTextScalable;
    private int mode = MODE_NONE;
    /**
     * The finger distance and angle at the start of a pinch or icon gesture; for icon gestures
     * they are measured from midPoint.
     */
    private float downX, downY, oldDistance, oldRotation;
    private PointF midPoint = new PointF();
    /**
     * moved becomes true once the finger leaves touchSlop and stays true for the whole gesture;
     * doubleTap is decided at DOWN.
     */
    private boolean moved, doubleTap;
    /**
     * The last sticker that got a plain tap, and the time of that UP; another DOWN on it within
     * the double-tap timeout counts as a double tap.
     */
    private Sticker lastTapSticker;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // Corner icons are drawn with a 14dp radius and hit-tested at 1.5 times that radius.
        iconRadius = 14 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(1.5f * density);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    /** Whether two fingers also scale and turn a text sticker (other stickers always pinch). */
    public void setPinchTextScalable(boolean pinchTextScalable) {
        this.pinchTextScalable = pinchTextScalable;
    }

    /** Constrained: a dragged sticker keeps its centre inside the view. */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
        // lastHandlingSticker keeps its value when handling is cleared, so showLastHandlingSticker
        // can bring that sticker back.
        if (sticker != null) lastHandlingSticker = sticker;
        invalidate();
    }

    public Sticker getLastHandlingSticker() {
        return lastHandlingSticker;
    }

    public void showLastHandlingSticker() {
        if (lastHandlingSticker != null) {
            lastHandlingSticker.setShow(true);
            setHandlingSticker(lastHandlingSticker);
        }
    }

    /** Adds the sticker centred in the view (drawables at half the shorter side, text shrunk only to fit). */
    public StickerView addSticker(@NonNull Sticker sticker) {
        // Before layout the size is zero, so the add is retried through post after layout; in that
        // case the sticker is not yet in the list when this call returns.
        if (getWidth() == 0 || getHeight() == 0) {
            post(() -> addSticker(sticker));
            return this;
        }
        float w = sticker.getWidth(), h = sticker.getHeight();
        // Example: in a 1000x800 view, a 200x100 drawable gets scale 400/200 = 2, and a 1200x100
        // text sticker gets min(1, 900/1200, 720/100) = 0.75.
        float scale = sticker instanceof TextSticker
                ? Math.min(1f, Math.min(getWidth() * 0.9f / w, getHeight() * 0.9f / h))
                : Math.min(getWidth(), getHeight()) / 2f / Math.max(w, h);
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        // The translate centres the local rect first, and the scale is then taken about the view
        // centre, so the sticker stays centred.
        matrix.postTranslate((getWidth() - w) / 2f, (getHeight() - h) / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        sticker.setHost(this);
        stickers.add(sticker);
        setHandlingSticker(sticker);
        if (listener != null) listener.onStickerAdded(sticker);
        return this;
    }

    /** Puts the sticker in place of the handling one, at its position. */
    public boolean replace(Sticker sticker) {
        // With no handling sticker, indexOf finds no entry and the method returns false without
        // changing anything.
        int index = stickers.indexOf(handlingSticker);
        if (sticker == null || index < 0) return false;
        // Position and flip are copied only from a different object; replacing a sticker with
        // itself keeps its state as it is.
        if (sticker != handlingSticker) {
            sticker.getMatrix().set(handlingSticker.getMatrix());
            sticker.setFlippedHorizontally(handlingSticker.isFlippedHorizontally());
        }
        sticker.setHost(this);
        stickers.set(index, sticker);
        setHandlingSticker(sticker);
        return true;
    }

    public boolean remove(Sticker sticker) {
        if (sticker == null || !stickers.remove(sticker)) return false;
        // Only handlingSticker is cleared; lastHandlingSticker may still point at the removed
        // sticker.
        if (handlingSticker == sticker) handlingSticker = null;
        if (listener != null) listener.onStickerDeleted(sticker);
        invalidate();
        return true;
    }

    public void flipCurrentSticker() {
        if (handlingSticker == null) return;
        handlingSticker.setFlippedHorizontally(!handlingSticker.isFlippedHorizontally());
        if (listener != null) listener.onStickerFlipped(handlingSticker);
        invalidate();
    }

    /** Scales and turns the handling sticker about its centre as the finger moves from where it went down. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // Uses the pivot, distance and angle saved in onDown, where midPoint is the sticker's
        // centre. For example, a finger that went down 100 px from the centre and now sits 150 px
        // away, a quarter turn around, gives scale 1.5 and rotation 90. The zero check avoids
        // dividing by zero.
        if (handlingSticker == null || oldDistance == 0) return;
        transform(distance(midPoint.x, midPoint.y, event.getX(), event.getY()) / oldDistance,
                rotation(midPoint.x, midPoint.y, event.getX(), event.getY()) - oldRotation);
    }

    /**
     * The matrix is rebuilt from downMatrix on each call, so the scale and rotation passed in are
     * totals since the gesture started.
     */
    private void transform(float scale, float rotation) {
        Matrix matrix = handlingSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        matrix.postRotate(rotation, midPoint.x, midPoint.y);
        invalidate();
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Returns the angle in degrees of the vector from the first point to the second, as atan2
     * gives it, from -180 to 180.
     */
    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so stickers cover them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The border and icons appear only for a shown handling sticker while the view is
        // unlocked.
        if (handlingSticker == null || !handlingSticker.isShow() || locked) return;
        float[] p = handlingSticker.getBoundPoints();
        // Joins the corners left-top, right-top, right-bottom, left-bottom and back, so the border
        // follows any rotation or skew of the matrix.
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
        placeIcons(p);
        for (BitmapStickerIcon icon : shownIcons) {
            icon.draw(canvas);
        }
    }

    /** One icon a corner: the first in the list that fits the sticker (EDIT for text, FLIP for the others). */
    private void placeIcons(float[] p) {
        shownIcons.clear();
        boolean[] taken = new boolean[4];
        boolean text = handlingSticker instanceof TextSticker;
        for (BitmapStickerIcon icon : icons) {
            int corner = icon.getPosition();
            // An icon with a corner outside 0 to 3 is skipped, and a later icon for a corner
            // already taken is dropped.
            if (corner < 0 || corner > 3 || taken[corner]) continue;
            // && binds tighter than ||, so this skips EDIT on stickers that are not text and FLIP
            // on text stickers.
            if ("EDIT".equals(icon.getTag()) && !text || "FLIP".equals(icon.getTag()) && text) continue;
            taken[corner] = true;
            icon.place(p[corner * 2], p[corner * 2 + 1], iconRadius);
            shownIcons.add(icon);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null || !handlingSticker.isShow()) return null;
        // Icons are placed again so the hit test matches the sticker's current corners even before
        // the next draw.
        placeIcons(handlingSticker.getBoundPoints());
        for (BitmapStickerIcon icon : shownIcons) {
            if (icon.contains(x, y)) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.isShow() && sticker.contains(x, y)) return sticker;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only DOWN decides interception; once claimed, the rest of the gesture goes to
        // onTouchEvent.
        if (locked || ev.getActionMasked() != MotionEvent.ACTION_DOWN) return super.onInterceptTouchEvent(ev);
        // Touches that hit no icon and no sticker are left for the children first.
        return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When locked, the view handles touches as a plain FrameLayout.
        if (locked) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event, x, y);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only from a drag with exactly two fingers, and a text sticker
                // pinches only when pinchTextScalable is set.
                if (handlingSticker != null && mode == MODE_DRAG && event.getPointerCount() == 2
                        && (pinchTextScalable || !(handlingSticker instanceof TextSticker))) {
                    mode = MODE_PINCH;
                    downMatrix.set(handlingSticker.getMatrix());
                    // The pivot is the midpoint of the two fingers at this moment; later moves
                    // compare the distance and angle between the fingers themselves.
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The mode stays PINCH after a finger lifts, and the move branch below skips
                // transform while fewer than two pointers remain.
                if (mode == MODE_PINCH && listener != null) listener.onStickerZoomFinished(handlingSticker);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_PINCH) {
                    if (event.getPointerCount() >= 2 && oldDistance > 0) {
                        transform(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance,
                                rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation);
                    }
                } else if (mode == MODE_DRAG) {
                    // The |= keeps moved true once the finger has passed the slop. For example,
                    // with a slop of 16, a finger 10 px from its start is still a tap.
                    moved |= distance(downX, downY, x, y) > touchSlop;
                    if (moved) drag(x - downX, y - downY);
                } else if (mode == MODE_ICON) {
                    // currentIcon is set by onDown whenever the mode is ICON.
                    if (currentIcon.getIconEvent() != null) currentIcon.getIconEvent().onActionMove(this, event);
                } else if (listener != null) {
                    listener.onTouchDragForBeauty(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                onUp(event, x, y);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        return true;
    }

    private void onDown(MotionEvent event, float x, float y) {
        downX = x;
        downY = y;
        moved = false;
        // This start state for an icon gesture is saved before hit testing: the pivot at the
        // sticker's centre, and the distance and angle from it to the finger.
        if (handlingSticker != null) {
            downMatrix.set(handlingSticker.getMatrix());
            midPoint = handlingSticker.getMappedCenterPoint();
            oldDistance = distance(midPoint.x, midPoint.y, x, y);
            oldRotation = rotation(midPoint.x, midPoint.y, x, y);
        }
        // Icons are tested before stickers, so a corner icon wins over a sticker beneath it.
        currentIcon = findIcon(x, y);
        if (currentIcon != null) {
            mode = MODE_ICON;
            if (currentIcon.getIconEvent() != null) currentIcon.getIconEvent().onActionDown(this, event);
            return;
        }
        Sticker sticker = findSticker(x, y);
        if (sticker != null) {
            mode = MODE_DRAG;
            // Compares this DOWN's event time with the time of the last UP that counted as a
            // single tap on the same sticker.
            doubleTap = sticker == lastTapSticker
                    && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
            setHandlingSticker(sticker);
            downMatrix.set(sticker.getMatrix());
            if (listener != null) listener.onStickerTouchedDown(sticker);
        } else {
            mode = MODE_NONE;
            // Touching empty space clears handling, then reports both touch-outside and
            // beauty-down.
            setHandlingSticker(null);
            if (listener != null) {
                listener.onStickerTouchOutside();
                listener.onTouchDownForBeauty(x, y);
            }
        }
    }

    private void onUp(MotionEvent event, float x, float y) {
        if (mode == MODE_ICON) {
            if (currentIcon.getIconEvent() != null) currentIcon.getIconEvent().onActionUp(this, event);
        } else if (mode == MODE_DRAG && handlingSticker != null) {
            if (moved) {
                // A drag or a double tap clears the tap memory, so the next tap starts a fresh
                // pair.
                lastTapSticker = null;
                if (listener != null) listener.onStickerDragFinished(handlingSticker);
            } else if (doubleTap) {
                lastTapSticker = null;
                if (listener != null) listener.onStickerDoubleTapped(handlingSticker);
            } else {
                lastTapSticker = handlingSticker;
                // Recording the UP time starts the double-tap window for the next DOWN.
                lastTapTime = event.getEventTime();
                if (listener != null) listener.onStickerClicked(handlingSticker);
            }
        } else if (mode == MODE_NONE && listener != null) {
            listener.onTouchUpForBeauty(x, y);
        }
        // Reset for every mode, so the next gesture is chosen again at DOWN.
        mode = MODE_NONE;
        currentIcon = null;
        invalidate();
    }

    private void drag(float dx, float dy) {
        Matrix matrix = handlingSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postTranslate(dx, dy);
        if (constrained) {
            // Centre after the move. If it has left the view, the sticker is shifted back so its
            // centre sits on the nearest edge.
            PointF center = handlingSticker.getMappedCenterPoint();
            float cx = Math.max(0, Math.min(getWidth(), center.x));
            float cy = Math.max(0, Math.min(getHeight(), center.y));
            matrix.postTranslate(cx - center.x, cy - center.y);
        }
        invalidate();
    }
}
