/*
 * Runs each photo tool dialog end to end through the editor activity. open writes the test photo
 * as a PNG and starts the activity with its path. tool clicks a tools-list entry and waits for the
 * dialog fragment tagged with the class's simple name. Input comes from the drag and press helpers
 * of PhotoToolRulesTest, and save presses the save button and returns the shown bitmap. Results
 * are compared pixel by pixel with before, the bitmap shown once loading ends.
 */
package com.belbera.imageeditorsdk.fragment;

import static com.belbera.imageeditorsdk.fragment.PhotoToolRulesTest.drag;
import static com.belbera.imageeditorsdk.fragment.PhotoToolRulesTest.clickRatio;
import static com.belbera.imageeditorsdk.fragment.PhotoToolRulesTest.isGrey;
import static com.belbera.imageeditorsdk.fragment.PhotoToolRulesTest.press;
import static com.belbera.imageeditorsdk.fragment.PhotoToolRulesTest.toolView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.activity.FortuneEditorActivity;
import com.belbera.imageeditorsdk.activity.FortuneEditorActivityTest;
import com.belbera.imageeditorsdk.tool.ToolEditor;
import com.belbera.imageeditorsdk.utils.FilterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The dialog tools through the editor: each tool opens from the tools list on a 200x100 photo (left half
 * red, right half blue, green rising downwards), acts on input, saves, and the editor shows the
 * result; cancel leaves the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FortuneEditorActivityTest.DecodingMediaImages.class)
public class DialogToolsJobTest {
    /**
     * Adapter positions in the tools list. BLUR opens the same SplashFragment class as SPLASH.
     */
    private static final int CROP = 0, RATIO = 1, SPLASH = 8, BLUR = 9, MOSAIC = 10, BEAUTY = 11, COLOR = 12;
    private FortuneEditorActivity activity;
    private Bitmap before;

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each time, so background
     * work gets real time. The final assert fails if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Green is 2y, rising from 0 on row 0 to 198 on row 99; x below 100 is red, the rest blue.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) photo.setPixel(x, y, x < 100 ? Color.rgb(255, 2 * y, 0) : Color.rgb(0, 2 * y, 255));
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded photo keeps these exact pixels for comparison.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FortuneEditorActivity.class)
                .putExtra("SELECTED_PHOTOS", file.getAbsolutePath()).putExtra("OUTPUT_DIRECTORY_NAME", "Photo Editor");
        activity = Robolectric.buildActivity(FortuneEditorActivity.class, intent).setup().get();
        // Waits for both the loaded bitmap and the loading overlay to disappear before taking the
        // reference.
        waitFor(() -> activity.photo_editor_view.getCurrentBitmap() != null
                && activity.findViewById(R.id.relative_layout_loading).getVisibility() == View.GONE);
        before = activity.photo_editor_view.getCurrentBitmap();
    }

    /** Clicks the tool in the tools list and waits for its dialog. */
    private PhotoToolDialog tool(int position, Class<? extends PhotoToolDialog> type) throws InterruptedException {
        activity.recycler_view_tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The dialog is found by the fragment tag equal to the class's simple name.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()) != null);
        PhotoToolDialog dialog = (PhotoToolDialog) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        toolView(dialog);
        return dialog;
    }

    private Bitmap save(PhotoToolDialog dialog) {
        press(dialog, R.id.text_view_tool_save);
        assertEquals(ToolEditor.NONE, activity.currentMode);
        // Removal may still be pending, so either state counts as closed.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
        return activity.photo_editor_view.getCurrentBitmap();
    }

    @Test
    public void cropHandsTheFramedPart() throws Exception {
        open();
        PhotoToolDialog crop = tool(CROP, CropFragment.class);
        PhotoToolView view = toolView(crop);
        // Shrinks the frame to 150x80 at the origin. The second drag moves it by (20, 10), so it
        // covers photo x 20..169 and y 10..89, matching the corner checks below.
        drag(view, view, 200, 100, 150, 80); // free: the bottom-right corner inwards
        drag(view, view, 75, 40, 95, 50); // the frame 20 right and 10 down
        Bitmap shown = save(crop);
        assertEquals(150, shown.getWidth());
        assertEquals(80, shown.getHeight());
        assertEquals(before.getPixel(20, 10), shown.getPixel(0, 0));
        assertEquals(before.getPixel(169, 89), shown.getPixel(149, 79));
    }

    @Test
    public void ratioPutsThePhotoInTheChosenShape() throws Exception {
        open();
        PhotoToolDialog ratio = tool(RATIO, RatioFragment.class);
        clickRatio(ratio, 7); // 9:16 (no free ratio in this row)
        Bitmap shown = save(ratio);
        assertEquals(200, shown.getWidth());
        // Width 200 at 9:16 gives 200 * 16 / 9, about 355.6, rounded to 356. The photo is centred
        // at (356 - 100) / 2 = 128, hence the offset of 128 rows.
        assertEquals(356, shown.getHeight());
        assertEquals(before.getPixel(10, 0), shown.getPixel(10, 128));
        assertEquals(before.getPixel(190, 99), shown.getPixel(190, 227));
    }

    @Test
    public void splashAndBlurKeepThePhotoInsideTheCircle() throws Exception {
        open();
        for (int position : new int[]{SPLASH, BLUR}) {
            SplashFragment splash = (SplashFragment) tool(position, SplashFragment.class);
            SplashFragment.SplashView view = (SplashFragment.SplashView) toolView(splash);
            drag(view, view, 100, 50, 150, 50); // the circle to x 150
            // The drag moves the circle centre from x 100 to x 150, within half a pixel.
            assertEquals(150, view.centerX, 0.5f);
            // the copy the editor hands in (grey for splash, blurred for blur)
            Bitmap outside = position == SPLASH ? FilterUtils.getBlackAndWhiteImageFromBitmap(before)
                    : FilterUtils.getBlurImageFromBitmap(before, 3f);
            Bitmap shown = save(splash);
            assertNotSame(before, shown);
            // (150, 40) lies inside the circle and keeps the original pixel; (50, 40) lies outside
            // and matches the filtered copy.
            assertEquals(before.getPixel(150, 40), shown.getPixel(150, 40));
            assertEquals(outside.getPixel(50, 40), shown.getPixel(50, 40));
            // Restores the original so the second pass starts from the photo that before and
            // outside were built from.
            activity.photo_editor_view.setImageSource(before);
        }
    }

    @Test
    public void mosaicTurnsTheStrokeIntoBlocks() throws Exception {
        open();
        PhotoToolDialog mosaic = tool(MOSAIC, MosaicFragment.class);
        PhotoToolView view = toolView(mosaic);
        drag(view, view, 10, 52, 190, 52);
        Bitmap shown = save(mosaic);
        // Green 2y gives 100 on row 50 and 108 on row 54, so these source pixels differ.
        assertTrue(before.getPixel(40, 50) != before.getPixel(40, 54));
        assertEquals(shown.getPixel(40, 50), shown.getPixel(40, 54)); // one 5x5 block
        // Row 10 is far from the stroke along row 52 and must be unchanged.
        assertEquals(before.getPixel(40, 10), shown.getPixel(40, 10));
    }

    @Test
    public void beautySmoothsWhereTheFingerGoes() throws Exception {
        open();
        BeautyFragment beauty = (BeautyFragment) tool(BEAUTY, BeautyFragment.class);
        PhotoToolView view = toolView(beauty);
        // The stroke runs down x 100, the red/blue boundary, and is sent to the beauty sticker
        // view.
        drag(view, beauty.requireView().findViewById(R.id.sticker_view_beauty), 100, 20, 100, 30);
        Bitmap shown = save(beauty);
        assertTrue(Color.blue(shown.getPixel(99, 25)) > 40 && Color.red(shown.getPixel(100, 25)) > 40); // mixed at the edge
        // Row 90 lies well below the stroke's rows 20..30 and keeps its original pixel.
        assertEquals(before.getPixel(99, 90), shown.getPixel(99, 90));
    }

    @Test
    public void colorComesBackOnlyUnderTheStroke() throws Exception {
        open();
        PhotoToolDialog color = tool(COLOR, ColorSplashFragment.class);
        PhotoToolView view = toolView(color);
        drag(view, view, 20, 50, 180, 50);
        Bitmap shown = save(color);
        // Points on the row-50 stroke keep their colour on both the red and blue halves. Rows 5
        // and 95, away from it, come out grey.
        assertEquals(before.getPixel(30, 50), shown.getPixel(30, 50));
        assertEquals(before.getPixel(170, 50), shown.getPixel(170, 50));
        assertTrue(isGrey(shown.getPixel(30, 5)) && isGrey(shown.getPixel(170, 95)));
    }

    @Test
    public void cancelLeavesThePhotoInEveryTool() throws Exception {
        open();
        // Parallel to positions; BLUR is left out because it opens the same class as SPLASH.
        Class<?>[] types = {CropFragment.class, RatioFragment.class, SplashFragment.class, MosaicFragment.class,
                BeautyFragment.class, ColorSplashFragment.class};
        int[] positions = {CROP, RATIO, SPLASH, MOSAIC, BEAUTY, COLOR};
        for (int i = 0; i < types.length; i++) {
            //noinspection unchecked
            PhotoToolDialog dialog = tool(positions[i], (Class<? extends PhotoToolDialog>) types[i]);
            PhotoToolView view = toolView(dialog);
            // Gives each tool a pending edit, so cancel has something to discard.
            drag(view, view, 60, 50, 140, 50);
            press(dialog, R.id.text_view_tool_cancel);
            assertTrue(!dialog.isAdded());
            // assertSame requires the very same bitmap instance, not just equal pixels.
            assertSame(before, activity.photo_editor_view.getCurrentBitmap());
        }
    }
}
