/*
 * Starts FortuneEditorActivity from an intent with the same extras the app uses, on a real JPEG
 * written to the cache directory. The main looper is then pumped until loading ends. Each test
 * drives the UI by clicking tool list positions, buttons and seek bars. It then checks the
 * renderer's filter config and intensity, the current mode, and the size and pixels of the shown
 * or saved bitmap. Red is checked with thresholds because JPEG shifts colours slightly.
 */
package com.belbera.imageeditorsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.picker.utils.PermissionsUtils;
import com.belbera.imageeditorsdk.tool.ToolEditor;
import com.belbera.imageeditorsdk.utils.FilterUtils;
import com.luck.photoeditornewversion.AppLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The editor jobs, each through FortuneEditorActivity started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FortuneEditorActivityTest.DecodingMediaImages.class)
public class FortuneEditorActivityTest {

    /**
     * Robolectric answers MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap; this puts
     * back what the platform does (decode the stream the resolver opens).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaImages {
        /**
         * The stream is closed by try-with-resources; decodeStream returns null when the content
         * is not an image.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A JPEG, left half red and right half blue, with the EXIF orientation given (0: none). */
    static File photo(int width, int height, int exifOrientation) throws Exception {
        // Filled blue, then the left half painted red, so any turn or flip shows in where the red
        // half ends up.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, red);
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps the halves clearly apart; the colours still shift slightly, which
            // isRed allows for.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // For 0, no EXIF tag is written. Otherwise the orientation is written into the finished
        // file in place.
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return file;
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each time, about 5 s in
     * all, so background decode or save work can finish and post back.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition is still false after all rounds.
        assertTrue(condition.getAsBoolean());
        // Then advances the looper clock one second, so delayed posts such as animations run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the editor on the file and waits until the photo is shown. */
    static FortuneEditorActivity open(File file) throws InterruptedException {
        // "Photo Editor" as OUTPUT_DIRECTORY_NAME is the folder name the save test expects under
        // Downloads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FortuneEditorActivity.class)
                .putExtra("SELECTED_PHOTOS", file.getAbsolutePath())
                .putExtra("OUTPUT_DIRECTORY_NAME", "Photo Editor");
        // setup() takes the activity through create, start and resume, as a real launch would.
        FortuneEditorActivity activity = Robolectric.buildActivity(FortuneEditorActivity.class, intent).setup().get();
        // Ready means a bitmap is shown and the loading overlay is gone.
        waitFor(() -> activity.photo_editor_view.getCurrentBitmap() != null
                && activity.findViewById(R.id.relative_layout_loading).getVisibility() == View.GONE);
        return activity;
    }

    static boolean isRed(int pixel) {
        // A tolerant test for red: red above 200 and blue below 60, so JPEG noise still counts as
        // red but the blue half does not.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    static void click(RecyclerView list, int position) {
        // Works only on items that are laid out; for others the holder is null and this throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void touch(View view, int action) {
        // A single touch at (1,1) with zero times and no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void opensThePhotoScaledAndUpright() throws Exception {
        // 2000×1000 at ROTATE_90 becomes 1000×2000 upright, then is capped at 1280 tall: 1000 ×
        // 1280 / 2000 = 640 wide.
        FortuneEditorActivity activity = open(photo(2000, 1000, ExifInterface.ORIENTATION_ROTATE_90));

        Bitmap shown = activity.photo_editor_view.getCurrentBitmap();
        assertEquals(640, shown.getWidth());
        assertEquals(1280, shown.getHeight());
        // Turned a quarter clockwise: the red left half is now on top.
        assertTrue(isRed(shown.getPixel(320, 100)) && !isRed(shown.getPixel(320, 1180)));
        assertEquals(View.VISIBLE, activity.photo_editor_view.getVisibility());
        System.out.println("Editor screen: " + AppLaunch.screenshot(activity, "editor-open"));

        // a photo handed back by the image picker (request 123) is turned upright too
        activity.onActivityResult(123, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(200, 100, ExifInterface.ORIENTATION_ROTATE_90))));
        // 200×100 at ROTATE_90 becomes 100×200, which is under the cap, so the width is 100 and
        // the red half is on top.
        shown = activity.photo_editor_view.getCurrentBitmap();
        assertEquals(100, shown.getWidth());
        assertTrue(isRed(shown.getPixel(50, 10)) && !isRed(shown.getPixel(50, 190)));
    }

    @Test
    public void saveAsksForStorageThenWritesIntoTheOutputFolder() throws Exception {
        FortuneEditorActivity activity = open(photo(2000, 1000, 0));
        View save = activity.findViewById(R.id.text_view_save);

        // Without the permission, the first save only asks for it and the editor stays open.
        save.performClick();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());

        // The test grants the permission and then delivers the result itself, with the request
        // code the editor checks.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(PermissionsUtils.REQUEST_WRITE_STORAGE,
                new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Saving runs in the background; waitFor pumps the looper until the editor finishes.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The "data" extra carries the saved file's path. Its folder is the output name under the
        // app's external Downloads folder.
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("data"));
        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Photo Editor"),
                saved.getParentFile());
        Bitmap written;
        try (InputStream in = new FileInputStream(saved)) {
            written = BitmapFactory.decodeStream(in);
        }
        // 2000×1000 with no rotation is saved at 1280×640: x 100 is in the red left half and x
        // 1180 in the blue right half.
        assertEquals(1280, written.getWidth());
        assertTrue(isRed(written.getPixel(100, 320)) && !isRed(written.getPixel(1180, 320)));
    }

    @Test
    public void filterListPreviewsPicksAndBakes() throws Exception {
        FortuneEditorActivity activity = open(photo(2000, 1000, 0));
        // Position 2 in the tools list opens the filters, as this test relies on.
        click(activity.recycler_view_tools, 2);
        waitFor(() -> activity.recycler_view_filter.getAdapter() != null);

        RecyclerView list = activity.recycler_view_filter;
        // One item per filter config, each with its name and a preview image.
        assertEquals(FilterUtils.FILTERS_CONFIGS.length, list.getAdapter().getItemCount());
        View item = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(FilterUtils.FILTERS_CONFIGS[3].getName(),
                ((TextView) item.findViewById(R.id.text_view_filter_name)).getText().toString());
        assertNotNull(((ImageView) item.findViewById(R.id.image_view_filter_preview)).getDrawable());

        item.performClick();
        ImageGLSurfaceView renderer = activity.photo_editor_view.getGLSurfaceView();
        // A tap sends that filter's config to the renderer as it is.
        assertEquals(FilterUtils.FILTERS_CONFIGS[3].getConfig(), renderer.getFilterConfig());
        activity.seekbar_filter.setProgress(40);
        // Progress 40 of 100 gives intensity 0.4.
        assertEquals(0.4f, renderer.getFilterIntensity(), 1e-6f);

        Bitmap before = activity.photo_editor_view.getCurrentBitmap();
        activity.findViewById(R.id.image_view_save_filter).performClick();
        // Baking replaces the current bitmap with a new object, so reference inequality marks the
        // end of the job.
        waitFor(() -> activity.photo_editor_view.getCurrentBitmap() != before);
        // After baking, the filter is cleared to "" and no tool stays open.
        assertEquals("", renderer.getFilterConfig());
        assertEquals(ToolEditor.NONE, activity.currentMode);
    }

    @Test
    public void effectPicksAnOverlayAtSeventyPercentAndCloseDropsIt() throws Exception {
        FortuneEditorActivity activity = open(photo(2000, 1000, 0));
        // Position 3 opens the effects list.
        click(activity.recycler_view_tools, 3);
        waitFor(() -> activity.recycler_view_overlay.getAdapter() != null);

        RecyclerView list = activity.recycler_view_overlay;
        assertEquals(FilterUtils.EFFECTS_CONFIGS.length, list.getAdapter().getItemCount());
        click(list, 2);
        ImageGLSurfaceView renderer = activity.photo_editor_view.getGLSurfaceView();
        assertEquals(FilterUtils.EFFECTS_CONFIGS[2].getConfig(), renderer.getFilterConfig());
        // A picked effect starts at intensity 0.7, not full strength.
        assertEquals(0.7f, renderer.getFilterIntensity(), 1e-6f);

        activity.findViewById(R.id.image_view_close_overlay).performClick();
        assertEquals("", renderer.getFilterConfig());
        // Closing drops the effect, empties the list and leaves the tool.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(ToolEditor.NONE, activity.currentMode);
    }

    @Test
    public void adjustSendsEveryTermToTheRendererSaveBakesCloseResets() throws Exception {
        FortuneEditorActivity activity = open(photo(2000, 1000, 0));
        ImageGLSurfaceView renderer = activity.photo_editor_view.getGLSurfaceView();
        SeekBar bar = activity.findViewById(R.id.seekbar_adjust);
        // Position 4 opens adjust; idling one second lets the panel show and bind its items.
        click(activity.recycler_view_tools, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = activity.findViewById(R.id.recycler_view_adjust);
        assertEquals("Contrast", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.text_view_adjust_name)).getText().toString());
        // Opening adjust sends the full neutral config to the renderer at once.
        assertEquals(activity.mAdjustAdapter.getFilterConfig(), renderer.getFilterConfig());
        click(list, 1);
        // Selecting contrast puts the bar at 50, the neutral middle.
        assertEquals(50, bar.getProgress());
        bar.setProgress(100);
        // 100 gives contrast 1.50, while untouched terms such as brightness stay neutral in the
        // same config.
        assertTrue(renderer.getFilterConfig().contains("@adjust contrast 1.50"));
        assertTrue(renderer.getFilterConfig().contains("@adjust brightness 0.00"));

        Bitmap before = activity.photo_editor_view.getCurrentBitmap();
        activity.findViewById(R.id.image_view_save_adjust).performClick();
        waitFor(() -> activity.photo_editor_view.getCurrentBitmap() != before);
        assertEquals("", renderer.getFilterConfig());

        // After a save, adjust starts again from neutral with brightness selected: bar 50, and bar
        // 0 gives brightness -0.50.
        click(activity.recycler_view_tools, 4);
        assertEquals(50, bar.getProgress());
        bar.setProgress(0);
        assertTrue(renderer.getFilterConfig().contains("@adjust brightness -0.50"));
        activity.findViewById(R.id.image_view_close_adjust).performClick();
        // Closing without saving clears the whole config.
        assertEquals("", renderer.getFilterConfig());
    }

    @Test
    public void compareHidesThePreviewAndBackInNoneAsksToDiscard() throws Exception {
        FortuneEditorActivity activity = open(photo(2000, 1000, 0));
        click(activity.recycler_view_tools, 4);
        View compare = activity.findViewById(R.id.image_view_compare_adjust);
        assertEquals(View.VISIBLE, compare.getVisibility());
        // Holding compare hides the GL preview with alpha 0, so the original shows; releasing
        // brings it back to 1.
        touch(compare, MotionEvent.ACTION_DOWN);
        assertEquals(0f, activity.photo_editor_view.getGLSurfaceView().getAlpha(), 0f);
        touch(compare, MotionEvent.ACTION_UP);
        assertEquals(1f, activity.photo_editor_view.getGLSurfaceView().getAlpha(), 0f);

        View exit = activity.findViewById(R.id.image_view_exit);
        // With a tool open, exit only leaves the tool and shows no dialog.
        exit.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ToolEditor.NONE, activity.currentMode);

        // In NONE, exit asks before discarding; the positive button finishes the editor.
        exit.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the button posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
