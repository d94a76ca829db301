/*
 * Exercises StickerView's touch handling on a 400x400 view: taps, drags, double taps, the corner
 * icons, touches outside any sticker and the locked or hidden pass-through. setUp lays the view
 * out, installs five icons at gravities 0–3 with their events, and registers a dynamic-proxy
 * listener that appends each callback's method name to `calls`, so tests compare the exact
 * sequence of callbacks. Gestures come from touch(), which moves the shared clock on by 100 ms per
 * gesture and idles the main looper so posted callbacks land before assertions.
 */
package com.belbera.imageeditorsdk.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.belbera.imageeditorsdk.add.TextProperties;
import com.belbera.imageeditorsdk.event.AlignHorizontallyEvent;
import com.belbera.imageeditorsdk.event.DeleteIconEvent;
import com.belbera.imageeditorsdk.event.EditTextIconEvent;
import com.belbera.imageeditorsdk.event.FlipHorizontallyEvent;
import com.belbera.imageeditorsdk.event.ZoomIconEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private StickerView view;
    private final List<String> calls = new ArrayList<>();
    /**
     * Each gesture starts 100 ms after the previous one, so two taps on the same point are close
     * enough for the view to report a double tap.
     */
    private long time = SystemClock.uptimeMillis();

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        view = new StickerView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 400));
        // Lays the view out at 400x400 before any sticker is added; the first test expects a new
        // sticker centred at (200, 200).
        layout();
        // Gravity 0 is left-top, 1 right-top, 2 left-bottom and 3 right-bottom; flip and edit
        // share gravity 1, and the tests show a drawable sticker flips there while a text sticker
        // reports a double tap.
        view.setIcons(Arrays.asList(icon(0, "REMOVE", new DeleteIconEvent()), icon(3, "ZOOM", new ZoomIconEvent()),
                icon(1, "FLIP", new FlipHorizontallyEvent()), icon(1, "EDIT", new EditTextIconEvent()),
                icon(2, "ALIGN_HORIZONTALLY", new AlignHorizontallyEvent())));
        // Records each callback by name, with the point for the beauty ones.
        view.setOnStickerOperationListener((StickerView.OnStickerOperationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{StickerView.OnStickerOperationListener.class},
                (p, m, a) -> calls.add(m.getName() + (m.getName().contains("Beauty") ? a[0] + "," + a[1] : ""))));
    }

    private void layout() {
        // Both dimensions are measured EXACTLY at 400; it runs again after a child is added so
        // that child gets its size.
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 400, 400);
    }

    private static BitmapStickerIcon icon(int gravity, String tag, StickerIconEvent event) {
        BitmapStickerIcon icon = new BitmapStickerIcon(new ColorDrawable(0xFF00FF00), gravity, tag);
        icon.setIconEvent(event);
        return icon;
    }

    private Sticker addSquare() {
        // A 50x50 transparent bitmap: hits depend on the sticker's bounds, not on what it draws.
        Sticker sticker = new DrawableSticker(new BitmapDrawable(view.getResources(),
                Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        view.addSticker(sticker);
        return sticker;
    }

    private void touch(float... xy) {
        long down = time += 100;
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times step 20 ms per point; a single point makes a plain down and up, i.e. a
            // tap.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, action, xy[i], xy[i + 1], 0));
        }
        int n = xy.length;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + n * 10L, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapSelectsDragMovesDoubleTapAndOutside() {
        Sticker sticker = addSquare();
        assertEquals(new PointF(200, 200), sticker.getMappedCenterPoint());

        calls.clear();
        touch(200, 200);
        assertEquals(Arrays.asList("onStickerTouchedDown", "onStickerClicked"), calls);
        assertSame(sticker, view.getCurrentSticker());

        calls.clear();
        // The centre follows the finger's total movement of (50, 40), from (200,200) to (250,240),
        // and a drag reports no click.
        touch(200, 200, 230, 220, 250, 240);
        assertEquals(Arrays.asList("onStickerTouchedDown", "onStickerDragFinished"), calls);
        assertEquals(250, sticker.getMappedCenterPoint().x, 0.5f);
        assertEquals(240, sticker.getMappedCenterPoint().y, 0.5f);

        calls.clear();
        touch(250, 240);
        // The second tap 100 ms later at the same point is reported as a double tap instead of a
        // click.
        touch(250, 240);
        assertEquals(Arrays.asList("onStickerTouchedDown", "onStickerClicked",
                "onStickerTouchedDown", "onStickerDoubleTapped"), calls);

        // Constrained: the centre stays inside the view.
        view.setConstrained(true);
        // With constraining on, dragging towards x 900 leaves the centre on the view's right edge,
        // x 400.
        touch(250, 240, 600, 240, 900, 240);
        assertEquals(400, sticker.getMappedCenterPoint().x, 0.5f);

        calls.clear();
        // Starts in the bottom-left corner, away from the sticker: the view reports a touch
        // outside, then passes each raw point to the beauty callbacks; it clears the current
        // sticker but keeps the last one it handled.
        touch(20, 380, 30, 370, 40, 360);
        assertEquals(Arrays.asList("onStickerTouchOutside", "onTouchDownForBeauty20.0,380.0",
                "onTouchDragForBeauty30.0,370.0", "onTouchDragForBeauty40.0,360.0", "onTouchUpForBeauty40.0,360.0"), calls);
        assertNull(view.getCurrentSticker());
        assertSame(sticker, view.getLastHandlingSticker());
    }

    @Test
    public void cornerIconsRunTheirEvents() {
        Sticker sticker = addSquare();
        float[] p = sticker.getBoundPoints();
        calls.clear();
        // Right-bottom: zoom; dragging it from (300,300) to (400,0) doubles the size and turns it by -90.
        touch(p[6], p[7], 350, 100, 400, 0);
        assertEquals(Arrays.asList("onStickerZoomFinished"), calls);
        p = sticker.getBoundPoints();
        assertEquals(400, Math.hypot(p[2] - p[0], p[3] - p[1]), 1);
        assertEquals(-90, Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0])), 1);

        // Right-top: flip for a drawable.
        touch(p[2], p[3]);
        assertTrue(sticker.isFlippedHorizontally());
        // Index 1, because calls was not cleared and the zoom report is still at index 0; touching
        // an icon reports no touch-down.
        assertEquals("onStickerFlipped", calls.get(1));

        // Left-bottom: align centres it horizontally.
        sticker.getMatrix().postTranslate(-60, 0);
        p = sticker.getBoundPoints();
        touch(p[4], p[5]);
        assertEquals(200, sticker.getMappedCenterPoint().x, 0.5f);

        // Left-top: delete.
        p = sticker.getBoundPoints();
        calls.clear();
        touch(p[0], p[1]);
        assertEquals(Arrays.asList("onStickerDeleted"), calls);
        assertTrue(view.getStickers().isEmpty());
        assertNull(view.getCurrentSticker());

        // Right-top of a text sticker: edit, reported as a double tap.
        TextProperties properties = new TextProperties();
        properties.setText("Hello");
        TextSticker text = new TextSticker(view.getContext(), properties);
        view.addSticker(text);
        p = text.getBoundPoints();
        calls.clear();
        touch(p[2], p[3]);
        // Only the double tap is reported, with no touch-down before it.
        assertEquals(Arrays.asList("onStickerDoubleTapped"), calls);
    }

    @Test
    public void lockedOrHiddenStickersLetTouchesThrough() {
        View child = new View(view.getContext());
        int[] clicks = {0};
        child.setOnClickListener(v -> clicks[0]++);
        // A full-size child under the stickers counts the clicks that reach it, showing which
        // touches the sticker view lets through.
        view.addView(child, new FrameLayout.LayoutParams(400, 400));
        layout();
        Sticker sticker = addSquare();

        touch(200, 200);
        // A tap on a visible, unlocked sticker is consumed and never reaches the child.
        assertEquals(0, clicks[0]);

        view.setLocked(true);
        calls.clear();
        touch(200, 200);
        assertEquals(1, clicks[0]);
        // When locked, the tap reaches the child and no listener callback fires at all.
        assertTrue(calls.isEmpty());

        view.setLocked(false);
        sticker.setShow(false);
        // Unlocked again, but a sticker with show off no longer catches touches, so the tap falls
        // through.
        touch(200, 200);
        assertEquals(2, clicks[0]);
    }
}
