/*
 * Drives the crop, ratio, splash and mosaic tools through their dialogs on a themed
 * AppCompatActivity under Robolectric with native graphics, then checks pixels of the bitmap each
 * tool hands to its save callback. The helpers build test photos, idle the main looper so dialogs
 * are laid out, turn photo coordinates into touch events on the view, tap controls and draw
 * screenshots. Every save callback writes into the one-slot `saved` array, so a tool's save must
 * be pressed before its result is asserted.
 */
package com.belbera.imageeditorsdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;
import com.steelkiwi.cropiwa.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The rules the dialog tools rest on, on a 200x100 photo: left half red, right half blue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToolRulesTest {
    private AppCompatActivity activity;
    /**
     * A one-element array so the save lambdas can assign to it; the cancel check sets it to null
     * first so that any call of the callback would show.
     */
    private final Bitmap[] saved = new Bitmap[1];

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the not-yet-created activity, because setup() runs onCreate and
        // later views resolve their attributes from it.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    /**
     * Left half red, right half blue: for width 200, x 0–99 are red and x 100–199 are blue; with
     * an odd width the extra middle column is blue.
     */
    static Bitmap redBlue(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) for (int y = 0; y < height; y++) bitmap.setPixel(x, y, Color.BLUE);
        return bitmap;
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The tool's photo view, once the dialog is laid out. */
    static PhotoToolView toolView(PhotoToolDialog dialog) {
        // Idling runs the pending fragment transaction and layout, so the dialog's view exists
        // before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup holder = dialog.requireView().findViewById(R.id.frame_layout_tool);
        // Falls back to the beauty sticker view when the tool frame is absent; either way the
        // first child must be a PhotoToolView or the cast throws.
        return (PhotoToolView) (holder != null ? holder : (ViewGroup) dialog.requireView().findViewById(R.id.sticker_view_beauty)).getChildAt(0);
    }

    /** Drags through photo points (x, y, x, y, ...) of the view. */
    static void drag(PhotoToolView view, View target, float... photoXY) {
        float scale = view.getScale();
        // The photo is taken to be centred in the view at getScale(), so a screen point is the
        // margin plus photo point times scale; for a 300-wide view, a 200-wide photo and scale 1,
        // left is 50 and photo x 100 lands at 150.
        float left = (view.getWidth() - view.photo.getWidth() * scale) / 2, top = (view.getHeight() - view.photo.getHeight() * scale) / 2;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < photoXY.length; i += 2) {
            // The first pair goes down, the rest move; needs an even count of at least two values,
            // or the indexing runs past the end.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            target.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, left + photoXY[i] * scale, top + photoXY[i + 1] * scale, 0));
        }
        // The up event repeats the last point, timed after every move.
        target.dispatchTouchEvent(MotionEvent.obtain(time, time + photoXY.length, MotionEvent.ACTION_UP,
                left + photoXY[photoXY.length - 2] * scale, top + photoXY[photoXY.length - 1] * scale, 0));
    }

    static void clickRatio(PhotoToolDialog dialog, int position) {
        RecyclerView row = dialog.requireView().findViewById(R.id.recycler_view_ratio);
        // A position is only bound once scrolled into view and laid out; without the scroll and
        // idle, findViewHolderForAdapterPosition returns null and the click throws.
        row.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The click goes to the image inside the ratio item, and the idle then lets the tool apply
        // the new ratio.
        row.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_view_aspect_ratio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(PhotoToolDialog dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        // Idling afterwards lets posted work, such as the save callback or the dismissal, finish
        // before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the dialog's window into target/screenshots/NAME.png, to look at. */
    static void screenshot(PhotoToolDialog dialog, String name) throws IOException {
        View root = dialog.requireDialog().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output folder comes from the screenshots.dir system property, else
        // target/screenshots; mkdirs makes it on the first run.
        File file = new File(System.getProperty("screenshots.dir", "target/screenshots"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static boolean isGrey(int color) {
        // True for any shade with equal channels, black and white included; alpha is ignored.
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
    }

    @Test
    public void cropFrameStaysInsideThePhotoAndAtItsRatio() throws IOException {
        CropFragment crop = CropFragment.show(activity, bitmap -> saved[0] = bitmap, redBlue(200, 100));
        PhotoToolView view = toolView(crop);
        clickRatio(crop, 1); // 1:1: the 100x100 square in the middle
        // Starting at the photo centre moves the whole square; it stops with its right side on x
        // 200, so the saved crop spans x 100–199 and its top-left pixel is blue.
        drag(view, view, 100, 50, 400, 50); // pushed past the right edge: stops there
        press(crop, R.id.text_view_tool_save);
        assertEquals(100, saved[0].getWidth());
        assertEquals(100, saved[0].getHeight());
        assertEquals(Color.BLUE, saved[0].getPixel(0, 0));

        crop = CropFragment.show(activity, bitmap -> saved[0] = bitmap, redBlue(200, 100));
        view = toolView(crop);
        clickRatio(crop, 9); // 16:9
        CropFragment.CropView cropView = (CropFragment.CropView) view;
        // Starts on the frame's top-left corner (frame.left, 0) and pulls it inwards to (100, 60).
        drag(view, view, cropView.frame.left, 0, 100, 60); // the top-left corner inwards
        // The bottom-right corner is pulled to (400, 300), far outside the 200x100 photo, so the
        // frame must clamp to the photo while keeping 16:9.
        drag(view, view, cropView.frame.right, 100, 400, 300); // the bottom-right corner far out
        screenshot(crop, "tools-crop");
        assertTrue(cropView.frame.left >= 0 && cropView.frame.top >= 0 && cropView.frame.right <= 200 && cropView.frame.bottom <= 100);
        assertEquals(16 / 9f, cropView.frame.width() / cropView.frame.height(), 0.01f);
        press(crop, R.id.text_view_tool_save);
        // The saved bitmap follows the frame rounded: a frame 160 wide gives 160x90, hence the
        // one-pixel tolerance on height.
        assertEquals(Math.round(cropView.frame.width()), saved[0].getWidth());
        assertEquals(saved[0].getWidth() * 9 / 16f, saved[0].getHeight(), 1f);

        saved[0] = null;
        crop = CropFragment.show(activity, bitmap -> saved[0] = bitmap, redBlue(200, 100));
        toolView(crop);
        press(crop, R.id.text_view_tool_cancel);
        assertEquals(null, saved[0]);
        // Cancel must detach the dialog without ever calling the save callback.
        assertFalse(crop.isAdded());
    }

    @Test
    public void ratioFitsTheWholePhotoOverTheBlurredCopy() {
        Bitmap green = solid(50, 50, Color.GREEN);
        // A 200x100 photo in 1:1 gives a 200x200 canvas with the photo centred over rows 50–149,
        // so y 20 and y 180 show the green background and (0,50) and (199,149) are the photo's red
        // and blue corners.
        Bitmap square = RatioFragment.fit(redBlue(200, 100), green, new AspectRatio(1, 1));
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(100, 20));
        assertEquals(Color.GREEN, square.getPixel(100, 180));
        assertEquals(Color.RED, square.getPixel(0, 50));
        assertEquals(Color.BLUE, square.getPixel(199, 149));
        // A 100x200 photo at 16:9 keeps height 200, and width 200·16/9 = 355.6 becomes 356; the
        // photo sits at x (356−100)/2 = 128 to 227, so 127 and 228 are green, 128 red and 227
        // blue.
        Bitmap wide = RatioFragment.fit(redBlue(100, 200), green, new AspectRatio(16, 9));
        assertEquals(356, wide.getWidth());
        assertEquals(200, wide.getHeight());
        assertEquals(Color.GREEN, wide.getPixel(127, 100));
        assertEquals(Color.RED, wide.getPixel(128, 100));
        assertEquals(Color.BLUE, wide.getPixel(227, 0));
        assertEquals(Color.GREEN, wide.getPixel(228, 0));
    }

    @Test
    public void splashShowsThePhotoOnlyInsideTheMovedCircle() throws IOException {
        Bitmap grey = solid(200, 100, Color.GRAY), green = solid(200, 100, Color.GREEN);
        for (boolean isSplash : new boolean[]{true, false}) {
            // Splash takes the grey copy as its outside and no green; the other mode takes green
            // and no grey, which sets the colour expected outside the circle.
            SplashFragment splash = SplashFragment.show(activity, redBlue(200, 100), isSplash ? null : green,
                    isSplash ? grey : null, bitmap -> saved[0] = bitmap, isSplash);
            PhotoToolView view = toolView(splash);
            // The last point (40,50) is the circle's centre: (40,30) is 20 away and inside,
            // (40,20) is 30 away and outside; (100,50) where the drag began must also be outside,
            // so the circle moved rather than painting along its path.
            drag(view, view, 100, 50, 70, 50, 40, 50); // the circle (radius 25) from the middle to x 40
            screenshot(splash, "tools-splash-" + isSplash);
            press(splash, R.id.text_view_tool_save);
            int outside = isSplash ? Color.GRAY : Color.GREEN;
            assertEquals(Color.RED, saved[0].getPixel(40, 50));
            assertEquals(Color.RED, saved[0].getPixel(40, 30));
            assertEquals(outside, saved[0].getPixel(40, 20));
            assertEquals(outside, saved[0].getPixel(100, 50));
            assertEquals(outside, saved[0].getPixel(160, 50));
        }
    }

    @Test
    public void mosaicStrokesBecomeBlocksOrTheBlurredCopy() throws IOException {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A gradient (red = x, green = 2y) gives neighbouring pixels distinct colours, so equal
        // pixels can only come from a mosaic block.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) photo.setPixel(x, y, Color.rgb(x, y * 2, 0));
        MosaicFragment mosaic = MosaicFragment.show(activity, photo, solid(200, 100, Color.BLUE), bitmap -> saved[0] = bitmap);
        PhotoToolView view = toolView(mosaic);
        drag(view, view, 10, 20, 190, 20);
        // Switches the brush from blocks to the blurred copy, so only the second stroke (y 80)
        // paints the solid blue.
        press(mosaic, R.id.text_view_blur);
        drag(view, view, 10, 80, 190, 80);
        screenshot(mosaic, "tools-mosaic");
        press(mosaic, R.id.text_view_tool_save);
        // 5x5 blocks of one colour on the first stroke, the blurred copy on the second, the photo between
        assertEquals(saved[0].getPixel(50, 20), saved[0].getPixel(54, 24));
        assertEquals(saved[0].getPixel(50, 20), saved[0].getPixel(50, 22));
        // Blocks start at multiples of 5: x 50–54 share a block and x 55 opens the next, so the
        // colours differ there.
        assertTrue(saved[0].getPixel(50, 20) != saved[0].getPixel(55, 20));
        assertEquals(Color.BLUE, saved[0].getPixel(100, 80));
        // Row 50 lies between the two strokes, so both pixels must match the original photo
        // exactly.
        assertEquals(photo.getPixel(100, 50), saved[0].getPixel(100, 50));
        assertEquals(photo.getPixel(101, 50), saved[0].getPixel(101, 50));
    }
}
