/*
 * Drives the sticker and text tools of the editor activity on a 400x300 photo. pickSticker clicks
 * an item on the pager page currently in view. touch turns a list of points into one down/move/up
 * gesture. type fills and confirms the text dialog. The tests add, drag, delete and save a sticker
 * into the photo. They also add text, check that blank text makes no sticker, reopen text for
 * editing by double tap and save it.
 */
package com.belbera.imageeditorsdk.activity;

import static com.belbera.imageeditorsdk.activity.FortuneEditorActivityTest.click;
import static com.belbera.imageeditorsdk.activity.FortuneEditorActivityTest.open;
import static com.belbera.imageeditorsdk.activity.FortuneEditorActivityTest.photo;
import static com.belbera.imageeditorsdk.activity.FortuneEditorActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.sticker.Sticker;
import com.belbera.imageeditorsdk.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Stickers and text through the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FortuneEditorActivityTest.DecodingMediaImages.class)
public class StickerTextJobTest {

    /**
     * One second of main-looper time, enough for posted UI work to run before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Points come as x,y pairs. For six values: DOWN at the first pair, MOVE at the second and
     * third, then UP repeating the third. Two values give DOWN and UP on one spot, a tap.
     */
    private static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last pair (i equals xy.length) to emit the UP.
        for (int i = 0; i <= xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Clamps the index so the UP reuses the last pair instead of reading past the array.
            int j = Math.min(i, xy.length - 2);
            // Event times grow by i from a shared down time, so the events stay in order.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[j], xy[j + 1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickSticker(FortuneEditorActivity activity, int item) {
        ViewPager pager = activity.findViewById(R.id.sticker_viewpaper);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages lie side by side; the smooth scroll to the current one never runs here.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                click((RecyclerView) pager.getChildAt(i).findViewById(R.id.recycler_view_sticker), item);
            }
        }
        idle();
    }

    @Test
    public void stickerIsAddedMovedDeletedAndSavedIntoThePhoto() throws Exception {
        FortuneEditorActivity activity = open(photo(400, 300, 0));
        // Position 6 opens the sticker panel whose tab layout and pager are used next.
        click(activity.recycler_view_tools, 6);
        idle();
        click(activity.findViewById(R.id.recycler_tab_layout), 3);
        idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.sticker_viewpaper)).getCurrentItem());
        pickSticker(activity, 0);

        View view = activity.photo_editor_view;
        Sticker sticker = activity.photo_editor_view.getStickers().get(0);
        PointF c = sticker.getMappedCenterPoint();
        // The new sticker is centred horizontally within one pixel.
        assertEquals(view.getWidth() / 2f, c.x, 1);
        assertEquals(View.VISIBLE, activity.seekbar_alpha.getVisibility());
        // A drag from the centre by (40, 20) in two moves should shift the centre x by 40.
        touch(view, c.x, c.y, c.x + 20, c.y + 10, c.x + 40, c.y + 20);
        assertEquals(c.x + 40, sticker.getMappedCenterPoint().x, 1);
        float[] p = sticker.getBoundPoints();
        // A tap on the first bound point removes the sticker, as the next assertion checks.
        touch(view, p[0], p[1]);
        assertTrue(activity.photo_editor_view.getStickers().isEmpty());

        // Reopens the picker so a fresh sticker can be saved into the photo.
        activity.relative_layout_add_sticker.performClick();
        pickSticker(activity, 0);
        Bitmap before = activity.photo_editor_view.getCurrentBitmap();
        activity.findViewById(R.id.image_view_save_sticker).performClick();
        // Saving installs a new bitmap instance, so the wait polls until the reference changes.
        waitFor(() -> activity.photo_editor_view.getCurrentBitmap() != before);
        // The green circle of page 3 now sits in the middle of the red/blue photo.
        int pixel = activity.photo_editor_view.getCurrentBitmap().getPixel(200, 150);
        assertTrue(Color.green(pixel) > 120 && Color.red(pixel) < 100 && Color.blue(pixel) < 100);
        // After saving, the sticker exists only as pixels, so the sticker list is empty.
        assertTrue(activity.photo_editor_view.getStickers().isEmpty());
    }

    /**
     * Waits first so the dialog view exists. Color indexes a child of the colour row, not a colour
     * value.
     */
    private static void type(FortuneEditorActivity activity, String text, int color) {
        idle();
        View dialog = activity.textEditorDialogFragment.getView();
        ((EditText) dialog.findViewById(R.id.edit_text_add_text)).setText(text);
        ((ViewGroup) dialog.findViewById(R.id.linear_layout_text_colors)).getChildAt(color).performClick();
        dialog.findViewById(R.id.text_view_done_add_text).performClick();
        idle();
    }

    @Test
    public void textIsAddedEditedByDoubleTapAndSaved() throws Exception {
        FortuneEditorActivity activity = open(photo(400, 300, 0));
        click(activity.recycler_view_tools, 7);
        // Text of a single space is confirmed but produces no sticker.
        type(activity, " ", 0);
        assertTrue(activity.photo_editor_view.getStickers().isEmpty());

        click(activity.recycler_view_tools, 7);
        type(activity, "Hi", 2);
        TextSticker sticker = (TextSticker) activity.photo_editor_view.getStickers().get(0);
        PointF c = sticker.getMappedCenterPoint();
        // Two taps at the same centre make a double tap. It hides the sticker and reopens the
        // dialog with its text.
        touch(activity.photo_editor_view, c.x, c.y);
        touch(activity.photo_editor_view, c.x, c.y);
        assertFalse(sticker.isShow());
        assertEquals("Hi", ((EditText) activity.textEditorDialogFragment.getView()
                .findViewById(R.id.edit_text_add_text)).getText().toString());
        type(activity, "Hello", 3);
        // Confirming the edit replaces the sticker rather than adding a second one.
        assertEquals(1, activity.photo_editor_view.getStickers().size());
        assertEquals("Hello", ((TextSticker) activity.photo_editor_view.getStickers().get(0)).getAddTextProperties().getText());

        Bitmap before = activity.photo_editor_view.getCurrentBitmap();
        activity.findViewById(R.id.image_view_save_text).performClick();
        waitFor(() -> activity.photo_editor_view.getCurrentBitmap() != before);
        Bitmap after = activity.photo_editor_view.getCurrentBitmap();
        // Row 150 is the photo's middle row and crosses the centred text. Counting more than 5
        // pixels with green above 180 shows the text was drawn there.
        int yellow = 0;
        for (int x = 0; x < 400; x++) {
            yellow += Color.green(after.getPixel(x, 150)) > 180 ? 1 : 0;
        }
        assertTrue(yellow > 5);
    }
}
