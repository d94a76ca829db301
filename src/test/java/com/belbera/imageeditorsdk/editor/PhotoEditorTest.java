/*
 * Tests PhotoEditor and its BrushDrawingView without the activity. A PhotoEditorView is laid out
 * at 400x400 around a solid green 200x100 photo, and strokes go straight to the brush view.
 * Because touches use the brush view's own coordinates, view point (x, y) maps to photo point
 * (x/2, y/2). getDrawBitmap merges the brush layer onto the photo at photo size. Merges are
 * checked for several brush modes, undo and redo, the eraser and clearing. A second test flattens
 * a sticker with saveStickerAsBitmap.
 */
package com.belbera.imageeditorsdk.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.belbera.imageeditorsdk.adapters.BrushAdapter;
import com.belbera.imageeditorsdk.sticker.DrawableSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A 200x100 photo shown in a 400x400 PhotoEditorView: fitted to 400x200 at top 100, so one view
 * pixel is half a photo pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    private Bitmap photo;
    private PhotoEditorView view;
    private PhotoEditor editor;
    private BrushDrawingView brush;

    @Before
    public void setUp() {
        photo = solid(200, 100, Color.GREEN);
        view = new PhotoEditorView(RuntimeEnvironment.getApplication());
        view.setImageSource(photo);
        // Measure and layout give the brush view its bounds; the top and height asserted below
        // depend on them.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        editor = new PhotoEditor.Builder(view.getContext(), view).setPinchTextScalable(true).build();
        brush = editor.getBrushDrawingView();
    }

    @Test
    public void strokesUndoRedoAndEraserMergeAtPhotoScale() {
        // The 200x100 photo scaled by 2 fills 400x200, centred vertically: (400 - 200) / 2 = 100.
        assertEquals(100, brush.getTop());
        assertEquals(200, brush.getHeight());
        editor.setBrushDrawingMode(true);
        editor.setBrushMode(1);
        editor.setBrushColor(Color.RED);
        editor.setBrushSize(20);
        // Brush-local (40..360, 100) maps to photo (20..180, 50).
        stroke(40, 100, 360, 100);
        // 20 view px wide at view y 100 -> 10 photo px wide at photo y 50
        Bitmap merged = brush.getDrawBitmap(photo);
        assertEquals(200, merged.getWidth());
        assertEquals(100, merged.getHeight());
        assertEquals(Color.RED, merged.getPixel(100, 50));
        // Row 40 is 10 photo pixels off the stroke, beyond its half-width of 5.
        assertEquals(Color.GREEN, merged.getPixel(100, 40));
        // The source photo stays green, so the merge draws into a separate bitmap.
        assertEquals(Color.GREEN, photo.getPixel(100, 50));

        editor.undoBrush();
        assertEquals(Color.GREEN, brush.getDrawBitmap(photo).getPixel(100, 50));
        editor.redoBrush();
        assertEquals(Color.RED, brush.getDrawBitmap(photo).getPixel(100, 50));

        // the eraser clears the stroke, not the photo under it
        editor.brushEraser();
        editor.setBrushEraserSize(40);
        // A vertical eraser at brush-local x 200 clears photo x 100; it is 20 photo pixels wide.
        // Photo x 50 lies outside it and keeps the red stroke.
        stroke(200, 20, 200, 180);
        merged = brush.getDrawBitmap(photo);
        assertEquals(Color.GREEN, merged.getPixel(100, 50));
        assertEquals(Color.RED, merged.getPixel(50, 50));
        editor.undoBrush();
        assertEquals(Color.RED, brush.getDrawBitmap(photo).getPixel(100, 50));

        // a new stroke drops what could be redone; neon has a white core in a coloured glow
        editor.setBrushMode(2);
        editor.setBrushColor(Color.BLUE);
        // Brush-local y 160 maps to photo row 80. Row 85, five photo pixels off, falls in the
        // glow.
        stroke(40, 160, 360, 160);
        assertFalse(editor.redoBrush());
        merged = brush.getDrawBitmap(photo);
        assertEquals(Color.WHITE, merged.getPixel(100, 80));
        assertTrue(Color.blue(merged.getPixel(100, 85)) > 0);

        // magic stamps the model's bitmaps, the first one at the stroke's start
        DrawBitmapModel magic = BrushAdapter.lstDrawBitmapModel(view.getContext()).get(0);
        editor.setBrushMagic(magic);
        editor.setBrushMode(3);
        // The stroke starts at brush-local (40, 40), which is photo (20, 20), where the first
        // stamp's centre lands.
        stroke(40, 40, 300, 40);
        Bitmap stamp = magic.getBitmaps().get(0);
        assertEquals(stamp.getPixel(stamp.getWidth() / 2, stamp.getHeight() / 2), brush.getDrawBitmap(photo).getPixel(20, 20));

        editor.clearBrushAllViews();
        assertEquals(Color.GREEN, brush.getDrawBitmap(photo).getPixel(100, 50));
    }

    @Test
    public void saveStickerAsBitmapFlattensAtPhotoSize() {
        // 40x20 sticker, added centred at half the view's shorter side: view (100..300, 150..250)
        view.addSticker(new DrawableSticker(new BitmapDrawable(view.getResources(), solid(40, 20, Color.BLUE))));
        Bitmap[] result = new Bitmap[1];
        // The result is read right after the call, so this test needs the callback to run before
        // saveStickerAsBitmap returns.
        editor.saveStickerAsBitmap(bitmap -> result[0] = bitmap);
        assertEquals(200, result[0].getWidth());
        assertEquals(100, result[0].getHeight());
        // Sticker view (100..300, 150..250), less the photo top of 100 and halved, covers photo
        // (50..150, 25..75). (100, 50) and (55, 30) fall inside it; (100, 20) and (45, 50) fall
        // outside.
        assertEquals(Color.BLUE, result[0].getPixel(100, 50));
        assertEquals(Color.BLUE, result[0].getPixel(55, 30));
        assertEquals(Color.GREEN, result[0].getPixel(100, 20));
        assertEquals(Color.GREEN, result[0].getPixel(45, 50));
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Three events per stroke: down at the start, one move at the midpoint, up at the end.
     */
    private void stroke(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        brush.dispatchTouchEvent(event);
        event.recycle();
    }
}
