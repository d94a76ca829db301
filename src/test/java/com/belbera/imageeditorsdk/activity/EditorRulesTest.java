/*
 * Runs on Robolectric with native graphics, so bitmaps hold real pixels. It uses
 * FortuneEditorActivityTest's decoding shadow, so photos opened through MediaStore decode their
 * actual content. One test checks the adjust adapter's neutral config and how seek bar positions
 * map onto each model's range. One checks the 1280 px cap through the real editor. One traces
 * every EXIF orientation on a 2×2 bitmap with four distinct corners.
 */
package com.belbera.imageeditorsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.belbera.imageeditorsdk.adapters.AdjustAdapter;
import com.belbera.imageeditorsdk.editor.PhotoEditor;
import com.belbera.imageeditorsdk.editor.PhotoEditorView;
import com.belbera.imageeditorsdk.utils.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the editor jobs rest on: adjust values and config, the 1280 cap, EXIF orientations.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FortuneEditorActivityTest.DecodingMediaImages.class)
public class EditorRulesTest {

    /**
     * The adjust adapter works on a PhotoEditor bound to a real PhotoEditorView, so the GL view's
     * config shows what reached the renderer.
     */
    @Test
    public void adjustBarMapsOntoEachModelsRangeAroundItsNeutralValue() {
        Context context = RuntimeEnvironment.getApplication();
        PhotoEditorView view = new PhotoEditorView(context);
        PhotoEditor editor = new PhotoEditor.Builder(context, view).build();
        // A one-element array lets the lambda record the model the adapter reports as selected.
        AdjustAdapter.AdjustModel[] selected = new AdjustAdapter.AdjustModel[1];
        AdjustAdapter adapter = new AdjustAdapter(context, model -> selected[0] = model);

        // Neutral values: brightness, exposure, shadow/highlight and white balance at 0, contrast
        // and saturation at 1. Shadowhighlight and whitebalance each appear twice, one term per
        // parameter, with the other parameter left at its default.
        assertEquals("@adjust brightness 0.00 @adjust contrast 1.00 @adjust saturation 1.00"
                + " @adjust exposure 0.00 @adjust shadowhighlight 0.00 0 @adjust shadowhighlight 0 0.00"
                + " @adjust whitebalance 0.00 1 @adjust whitebalance 0 1.00", adapter.getFilterConfig());

        // Index 1 is contrast.
        adapter.setSelectedAdjust(1);
        assertSame(adapter.getCurrentAdjustModel(), selected[0]);
        // The bar runs 0 to 1 with the neutral value at 0.5. For contrast, 0 gives 0.50, 0.25
        // gives 0.75 and 1 gives 1.50.
        selected[0].setSeekBarIntensity(editor, 0f, false);
        assertTrue(adapter.getFilterConfig().contains("@adjust contrast 0.50"));
        // With false as the last argument, only the adapter's config changes and nothing reaches
        // the renderer, whose config is still null.
        assertNull(view.getGLSurfaceView().getFilterConfig());
        selected[0].setSeekBarIntensity(editor, 0.25f, false);
        assertTrue(adapter.getFilterConfig().contains("@adjust contrast 0.75"));
        // With true, the whole config is sent, including the terms that were never touched.
        selected[0].setSeekBarIntensity(editor, 1f, true);
        assertTrue(adapter.getFilterConfig().startsWith("@adjust brightness 0.00 @adjust contrast 1.50 "));
        assertEquals(adapter.getFilterConfig(), view.getGLSurfaceView().getFilterConfig());

        // Index 4 is the first shadowhighlight term. At 0.75, a quarter of the bar above neutral,
        // it gives 50.00.
        adapter.setSelectedAdjust(4);
        selected[0].setSeekBarIntensity(editor, 0.75f, true);
        assertTrue(view.getGLSurfaceView().getFilterConfig().contains("@adjust shadowhighlight 50.00 0 "));
    }

    @Test
    public void openCapsTheLongestSideAt1280AndLeavesSmallPhotos() throws Exception {
        // 1000×2600 is scaled so the longer side is 1280: 1000 × 1280 / 2600 = 492.3, which gives
        // 492.
        Bitmap portrait = FortuneEditorActivityTest.open(FortuneEditorActivityTest.photo(1000, 2600, 0))
                .photo_editor_view.getCurrentBitmap();
        assertEquals(492, portrait.getWidth());
        assertEquals(1280, portrait.getHeight());

        // 800×600 is already under the cap, so it is kept at its size.
        Bitmap small = FortuneEditorActivityTest.open(FortuneEditorActivityTest.photo(800, 600, 0))
                .photo_editor_view.getCurrentBitmap();
        assertEquals(800, small.getWidth());
        assertEquals(600, small.getHeight());
    }

    @Test
    public void rotateBitmapTurnsEachExifOrientationUpright() {
        // Corners: top-left red, top-right green, bottom-left blue, bottom-right white.
        Bitmap stored = Bitmap.createBitmap(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.WHITE},
                2, 2, Bitmap.Config.ARGB_8888);
        // NORMAL and UNDEFINED must return the same instance, not a copy.
        assertSame(stored, SystemUtil.rotateBitmap(stored, ExifInterface.ORIENTATION_NORMAL));
        assertSame(stored, SystemUtil.rotateBitmap(stored, ExifInterface.ORIENTATION_UNDEFINED));

        // Each row holds the orientation, then the expected top-left, top-right, bottom-left and
        // bottom-right colours. For example, ROTATE_90 turns [red green / blue white] clockwise
        // into [blue red / white green].
        int[][] expected = {
                {ExifInterface.ORIENTATION_FLIP_HORIZONTAL, Color.GREEN, Color.RED, Color.WHITE, Color.BLUE},
                {ExifInterface.ORIENTATION_ROTATE_180, Color.WHITE, Color.BLUE, Color.GREEN, Color.RED},
                {ExifInterface.ORIENTATION_FLIP_VERTICAL, Color.BLUE, Color.WHITE, Color.RED, Color.GREEN},
                {ExifInterface.ORIENTATION_TRANSPOSE, Color.RED, Color.BLUE, Color.GREEN, Color.WHITE},
                {ExifInterface.ORIENTATION_ROTATE_90, Color.BLUE, Color.RED, Color.WHITE, Color.GREEN},
                {ExifInterface.ORIENTATION_TRANSVERSE, Color.WHITE, Color.GREEN, Color.BLUE, Color.RED},
                {ExifInterface.ORIENTATION_ROTATE_270, Color.GREEN, Color.WHITE, Color.RED, Color.BLUE}};
        // With a 2×2 source, every orientation is just a rearrangement of the four corners, so
        // four pixel reads check it fully.
        for (int[] row : expected) {
            Bitmap upright = SystemUtil.rotateBitmap(stored, row[0]);
            String orientation = "orientation " + row[0];
            assertEquals(orientation, row[1], upright.getPixel(0, 0));
            assertEquals(orientation, row[2], upright.getPixel(1, 0));
            assertEquals(orientation, row[3], upright.getPixel(0, 1));
            assertEquals(orientation, row[4], upright.getPixel(1, 1));
        }
    }
}
