/*
 * Drives the editor activity through its paint tool on a 400x300 photo. Each session opens the
 * tool from the tools list, picks colour and mode, then sends a three-event horizontal stroke to
 * the photo view. The first session saves and checks the displayed bitmap; the second closes and
 * checks that nothing stays behind. Each helper idles the main looper afterwards, so posted UI
 * work has run before the next step or assertion.
 */
package com.belbera.imageeditorsdk.activity;

import static com.belbera.imageeditorsdk.activity.FortuneEditorActivityTest.click;
import static com.belbera.imageeditorsdk.activity.FortuneEditorActivityTest.open;
import static com.belbera.imageeditorsdk.activity.FortuneEditorActivityTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.editor.BrushDrawingView;
import com.belbera.imageeditorsdk.tool.ToolEditor;
import com.luck.photoeditornewversion.AppLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Paint through the editor: a stroke drawn on the photo is merged into it on save and dropped
 * on close.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FortuneEditorActivityTest.DecodingMediaImages.class)
public class PaintJobTest {

    @Test
    public void strokeIsMergedOnSaveAndDroppedOnClose() throws Exception {
        FortuneEditorActivity activity = open(photo(400, 300, 0));
        // Reference for the saved result: its width and its pixels away from the stroke must
        // survive the save.
        Bitmap before = activity.photo_editor_view.getCurrentBitmap();

        openPaint(activity);
        // a 4th swatch picked before Magic does not outlive Draw, which marks the first swatch (white)
        click(activity.findViewById(R.id.recycler_view_brush_color), 3);
        activity.findViewById(R.id.text_view_magic).performClick();
        activity.findViewById(R.id.text_view_draw).performClick();
        // Fraction 0.5 puts the stroke on the middle row, running from 10% to 90% of the width, so
        // photo pixel (200, 150) lies on it.
        drawAcross(activity, 0.5f);
        // Diagnostic output only; no assertion reads the printed path.
        System.out.println("Paint screen: " + AppLaunch.screenshot(activity, "editor-paint"));
        activity.findViewById(R.id.image_view_save_paint).performClick();
        // One second of looper time lets the save's posted work finish before the new bitmap is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Bitmap saved = activity.photo_editor_view.getCurrentBitmap();
        assertEquals(before.getWidth(), saved.getWidth());
        assertEquals(Color.WHITE, saved.getPixel(200, 150));
        // Row 60 is a fifth of the height, well above the middle-row stroke, so it must come out
        // unchanged.
        assertEquals(before.getPixel(200, 60), saved.getPixel(200, 60));
        assertEquals(ToolEditor.NONE, activity.currentMode);

        openPaint(activity);
        // Fraction 0.25 draws on row 75 of the 300-high photo, the row checked after closing.
        drawAcross(activity, 0.25f);
        activity.findViewById(R.id.image_view_close_paint).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // False means no stroke is left to undo, so closing discarded the unsaved one.
        assertFalse(activity.photoEditor.undoBrush());
        // Merging the brush layer over the current photo still gives the saved pixel on row 75, so
        // the dropped stroke left no trace.
        assertEquals(saved.getPixel(200, 75), activity.photoEditor.getBrushDrawingView()
                .getDrawBitmap(activity.photo_editor_view.getCurrentBitmap()).getPixel(200, 75));
    }

    /**
     * Shared by both sessions; the idle lets the paint panel appear before its views are clicked.
     */
    private static void openPaint(FortuneEditorActivity activity) {
        click(activity.recycler_view_tools, 5); // PAINT
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A horizontal stroke through the photo editor view, at the given fraction of the photo's height. */
    private static void drawAcross(FortuneEditorActivity activity, float fraction) {
        BrushDrawingView brush = activity.photoEditor.getBrushDrawingView();
        // The brush view's top and left are added so each point falls inside the brush view when
        // delivered through photo_editor_view.
        float y = brush.getTop() + brush.getHeight() * fraction;
        float[] xs = {brush.getLeft() + brush.getWidth() * 0.1f, brush.getLeft() + brush.getWidth() * 0.5f,
                brush.getLeft() + brush.getWidth() * 0.9f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down time, event time and meta state are all 0; only the action and position vary
            // across the down, move and up events.
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], xs[i], y, 0);
            activity.photo_editor_view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
