/*
 * Walks the photo app's screens as a user would: landing and home, folder and photo pickers,
 * camera capture, editor hand-off, summary, saved-photo grid and preview, and the outbound link
 * intents. setUp grants storage access, mounts external storage, registers MediaRows under the
 * MediaStore authority with an empty row list, then starts LandingActivity and takes the home
 * fragment's view. Each test follows the app by taking the next started intent from a
 * ShadowActivity, building that screen from it, and feeding results back with receiveResult in the
 * same order the app chains them. MediaRows keeps its rows in a static list that the test fills
 * and the app reads, which is why setUp clears it first.
 */
package com.luck.photoeditornewversion;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbera.imageeditorsdk.activity.FortuneEditorActivity;
import com.jiajunhui.xapp.medialoader.bean.PhotoFolder;
import com.jiajunhui.xapp.medialoader.bean.PhotoItem;
import com.luck.photoeditornewversion.Gallary.GallaryFolderActivity;
import com.luck.photoeditornewversion.Gallary.PhotosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, used as a user would on a device whose MediaStore and camera the test plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJobsTest {
    private LandingActivity landing;
    private ShadowActivity shadow;
    private View home;

    @Before
    public void setUp() throws Exception {
        AppLaunch.installProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The row list is static and outlives a test, so it is emptied before the provider and app
        // see it.
        MediaRows.rows.clear();
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore queries, inserts and
        // file opens to MediaRows.
        Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY);
        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        shadow = shadowOf(landing);
        // Idling finishes the fragment commits so the home fragment and its view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        home = landing.getSupportFragmentManager().findFragmentById(R.id.home_fragment).getView();
    }

    @Test
    public void homeOpensWithItsFragmentWhileAdsAnswerNoFill() {
        assertTrue(landing.getSupportFragmentManager().findFragmentById(R.id.home_fragment).isResumed());
        // With no fill, the ad box on home stays gone.
        assertEquals(View.GONE, home.findViewById(R.id.fragment_incoming_tab_advertisement_box).getVisibility());
        for (int id : new int[]{R.id.native_ad_container_google, R.id.native_ad_container}) {
            assertEquals(0, ((ViewGroup) landing.findViewById(id)).getChildCount());
            // The activity and the home fragment each have their own containers with the same ids,
            // so the two lookups must find different, empty views.
            assertNotSame(home.findViewById(id), landing.findViewById(id));
        }
        // the app came to the front: the AppOpenManager the app put on the process lifecycle asked for an ad
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(l -> l.msg.contains("No fill")));
        int observers = lifecycle.getObserverCount();
        // Removing the app's observer has to lower the count by one, which shows it was registered
        // on the process lifecycle.
        lifecycle.removeObserver(((App) landing.getApplication()).appOpenManager);
        assertEquals(observers - 1, lifecycle.getObserverCount());
        System.out.println("Home: " + AppLaunch.screenshot(landing, "home"));

        // leaving before the ads answer: their answers find no screen, and nothing fails
        Robolectric.buildActivity(LandingActivity.class).create().start().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void folderThenPhotoOpensTheEditorWithThatPhoto() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
        File[] photos = new File[colors.length];
        for (int i = 0; i < colors.length; i++) {
            photos[i] = MediaRows.add(new File(pictures, "Camera/c" + i + ".png"), colors[i]);
            if (i == 1) {
                // One screenshot row is added after the second camera photo, so Camera is seen
                // first and still collects all five.
                MediaRows.add(new File(pictures, "Screenshots/s.png"), Color.GRAY);
            }
        }
        landing.findViewById(R.id.lyout_gallary).performClick();
        Intent toFolders = shadow.getNextStartedActivity();
        GallaryFolderActivity folders = Robolectric.buildActivity(GallaryFolderActivity.class, toFolders).setup().get();
        ListView list = folders.findViewById(R.id.list_folders);
        // The folder list fills in after the media load, so the test polls instead of asserting at
        // once.
        waitFor(() -> list.getAdapter() != null);
        // the rows grouped by folder, first seen first, with their counts
        assertEquals(2, list.getAdapter().getCount());
        // Each adapter item prints as its folder name and photo count, in the order the folders
        // were first seen.
        assertEquals("Camera (5) Screenshots (1)", list.getAdapter().getItem(0) + " " + list.getAdapter().getItem(1));

        list.performItemClick(null, 0, 0);
        Intent toPhotos = shadowOf(folders).getNextStartedActivity();
        // The static ad counter is read before the grid opens, so exactly one new ad request can
        // be checked.
        int ads = PhotosActivity.adCount;
        PhotosActivity grid = Robolectric.buildActivity(PhotosActivity.class, toPhotos).setup().get();
        RecyclerView view = grid.findViewById(R.id.grid_gallary);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView first = view.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image);
        waitFor(() -> first.getDrawable() != null);
        System.out.println("Gallery: " + AppLaunch.screenshot(grid, "gallery"));
        // Five photos plus one ad slot after the third make six items.
        assertEquals(6, view.getAdapter().getItemCount());
        assertEquals(ads + 1, PhotosActivity.adCount);

        // Positions 0–2 are photos, 3 is the ad slot and 4 is the fourth photo, photos[3].
        view.findViewHolderForAdapterPosition(4).itemView.performClick(); // the 4th photo, after the ad slot
        assertTrue(grid.isFinishing());
        // Results are passed back by hand: the grid's answer goes to the folder screen, the folder
        // screen's to landing, and only then does landing start the editor.
        shadowOf(folders).receiveResult(toPhotos, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(folders.isFinishing());
        shadow.receiveResult(toFolders, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(FortuneEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the chosen photo's file path under SELECTED_PHOTOS.
        assertEquals(photos[3].getPath(), editor.getStringExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void adSlotFollowsEveryThirdPhotoButNeverEndsTheGrid() {
        for (int size : new int[]{3, 7}) {
            PhotoFolder folder = new PhotoFolder("F");
            for (int i = 0; i < size; i++) {
                folder.getItems().add(new PhotoItem("/p" + i + ".png", "p" + i));
            }
            // Setting the static folder list and passing index 0 opens the grid without the folder
            // screen.
            GallaryFolderActivity.folders = Arrays.asList(folder);
            PhotosActivity grid = Robolectric.buildActivity(PhotosActivity.class, new Intent().putExtra("folder", 0)).setup().get();
            RecyclerView.Adapter<?> adapter = ((RecyclerView) grid.findViewById(R.id.grid_gallary)).getAdapter();
            StringBuilder kinds = new StringBuilder();
            for (int p = 0; p < adapter.getItemCount(); p++) {
                // Marks 'p' for positions with the same view type as position 0, a photo, and 'A'
                // otherwise.
                kinds.append(adapter.getItemViewType(p) == adapter.getItemViewType(0) ? 'p' : 'A');
            }
            // Three photos give no ad, as none would end the grid; seven give an ad after the
            // third and sixth photo: ppp A ppp A p, nine items.
            assertEquals(size == 3 ? "ppp" : "pppApppAp", kinds.toString());
        }
    }

    @Test
    public void cameraPhotoOpensInTheEditor() throws Exception {
        for (View button : new View[]{landing.findViewById(R.id.lyout_camera), home.findViewById(R.id.img_cam)}) {
            button.performClick();
            Intent capture = shadow.getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // the camera writes its photo to the output it was given and answers OK
            int width = button == home.findViewById(R.id.img_cam) ? 30 : 20;
            // Plays the camera by writing a JPEG through the content resolver to the output URI
            // the app put in the capture intent.
            try (OutputStream out = landing.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadow.receiveResult(capture, Activity.RESULT_OK, new Intent());
            Intent editor = shadow.getNextStartedActivity();
            assertEquals(FortuneEditorActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(width, BitmapFactory.decodeFile(editor.getStringExtra("SELECTED_PHOTOS")).getWidth());
        }
    }

    @Test
    public void editorResultOpensTheSummaryWithTheSavedImage() throws Exception {
        home.findViewById(R.id.img_gal).performClick();
        Intent picker = shadow.getNextStartedActivity();
        // The picker answers with a path extra; the file itself is never read before the editor
        // starts.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", "/photo.jpg"));
        Intent editor = shadow.getNextStartedActivity();
        File saved = png(new File(savedDir(), "edited.png"), 24, Color.CYAN);
        // The editor's answer carries the saved PNG's path under "data", which the app hands to
        // the summary screen.
        shadow.receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("data", saved.getPath()));

        Intent summary = shadow.getNextStartedActivity();
        assertEquals(SummryScreen.class.getName(), summary.getComponent().getClassName());
        SummryScreen screen = Robolectric.buildActivity(SummryScreen.class, summary).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_summry)).getDrawable()).getBitmap();
        assertEquals(24, shown.getWidth());
        // Width 24 and the cyan fill show the summary displays exactly the file the editor
        // returned.
        assertEquals(Color.CYAN, shown.getPixel(3, 3));
    }

    @Test
    public void myPhotosNewestFirstPreviewSharesAndDeletes() throws Exception {
        File[] saved = new File[4];
        for (int i = 0; i < saved.length; i++) {
            saved[i] = png(new File(savedDir(), "IMG_" + i + ".png"), 20 + i, Color.RED);
            // Each file is a million milliseconds newer than the one before, so saved[3] is
            // newest, and its width 23 identifies it.
            saved[i].setLastModified(1_000_000L * (i + 1));
        }
        landing.findViewById(R.id.lyout_myimages).performClick();
        ActivityController<Myphotos> gridScreen = Robolectric.buildActivity(Myphotos.class, shadow.getNextStartedActivity()).setup();
        Myphotos grid = gridScreen.get();
        // Idling for 100 ms also runs delayed posts, which the grid needs to load its files.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = grid.findViewById(R.id.grid_gallary);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("pos", -1));
        // Newest first, with null as the ad slot after the third photo, the same rule the photo
        // grid follows.
        assertEquals(Arrays.asList(saved[3].getPath(), saved[2].getPath(), saved[1].getPath(), null, saved[0].getPath()),
                open.getStringArrayListExtra("array"));

        MyPhotos_Preview preview = Robolectric.buildActivity(MyPhotos_Preview.class, open).setup().get();
        ShadowActivity ps = shadowOf(preview);
        ps.clickMenuItem(R.id.action_share);
        Intent chooser = ps.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        try (InputStream in = preview.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(23, BitmapFactory.decodeStream(in).getWidth()); // saved[3], the newest
        }
        ps.clickMenuItem(R.id.action_delete);
        // Delete removes the shown page's file; the pager keeps four pages, now saved[2],
        // saved[1], the ad and saved[0].
        assertFalse(saved[3].exists());
        ViewPager pager = preview.findViewById(R.id.viewpager_preview);
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(2); // the ad page: nothing to share or delete
        for (int item : new int[]{R.id.action_share, R.id.action_delete}) {
            ShadowToast.reset();
            ps.clickMenuItem(item);
            // The ad page holds null, so both actions only show the toast and neither starts
            // anything nor deletes a file.
            assertEquals("Unable to share this media", ShadowToast.getTextOfLatestToast());
        }
        assertNull(ps.getNextStartedActivity());
        // Only saved[3] was removed, so three files are left.
        assertEquals(3, savedDir().list().length);

        // the rest deleted in the preview, the first page each time it is the one shown
        pager.setCurrentItem(0);
        // The first delete removes saved[2] and the second saved[1], each time from the first
        // page, leaving the ad page and saved[0].
        ps.clickMenuItem(R.id.action_delete);
        ps.clickMenuItem(R.id.action_delete);
        pager.setCurrentItem(1); // past the ad page
        ps.clickMenuItem(R.id.action_delete);
        assertEquals(0, savedDir().list().length);
        // Pausing and resuming makes the grid reload from the now-empty folder.
        gridScreen.pause().resume();
        assertEquals(0, ((RecyclerView) grid.findViewById(R.id.grid_gallary)).getAdapter().getItemCount());
    }

    @Test
    public void linksFireTheirIntentsAndPickersWaitForThePermission() {
        String pkg = landing.getPackageName();
        landing.findViewById(R.id.lyout_more).performClick();
        // The "more" button opens the developer's store page, its id taken from the more string
        // resource.
        assertEquals("https://play.google.com/store/apps/developer?id=" + landing.getString(R.string.more),
                shadow.getNextStartedActivity().getDataString());
        landing.findViewById(R.id.lyout_rateus).performClick();
        // Rate and share both name this app's package in their store links.
        assertEquals("market://details?id=" + pkg, shadow.getNextStartedActivity().getDataString());
        landing.findViewById(R.id.lyout_share).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + pkg));
        for (View privacy : new View[]{landing.findViewById(R.id.textView13), home.findViewById(R.id.tv_privacy)}) {
            privacy.performClick();
            Intent view = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https", view.getData().getScheme());
        }

        // With the permission now denied, every gallery and camera button must refuse before
        // starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int id : new int[]{R.id.lyout_gallary, R.id.lyout_camera, R.id.img_gal, R.id.img_cam}) {
            ShadowToast.reset();
            landing.findViewById(id).performClick();
            assertEquals("Please Provide Permission for use this app", ShadowToast.getTextOfLatestToast());
            // nothing opens but the system's permission prompt
            for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
            }
        }
    }

    private File savedDir() {
        // The app saves and lists edited photos in a folder named after the app under its own
        // external Downloads directory.
        return new File(landing.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), landing.getString(R.string.app_name));
    }

    private static File png(File file, int width, int color) throws Exception {
        // Creates the parent folders first so the PNG can be written; each image is 16 pixels
        // high, filled with one colour.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Checks first, then sleeps 50 ms and idles the main looper, up to 100 times, about five
        // seconds, so work from other threads can post its result; if the condition never holds it
        // returns quietly and the next assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device's MediaStore: image rows for queries; a row the app inserts gets a file under Pictures. */
    public static class MediaRows extends ContentProvider {
        /**
         * Shared between the test and the provider; a row's id is its list index plus one.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        /**
         * Writes a 40-wide PNG and stores its path, file name and parent folder name as the
         * bucket, which is how the app groups photos into folders.
         */
        static File add(File file, int color) throws Exception {
            ContentValues row = new ContentValues();
            row.put(Media.DATA, png(file, 40, color).getPath());
            row.put(Media.DISPLAY_NAME, file.getName());
            row.put(Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            rows.add(row);
            return file;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI ending in digits asks for one row: ".../2" returns the second row; any other
            // URI returns every row. Selection, arguments and sort are ignored.
            boolean oneRow = uri.getLastPathSegment().matches("\\d+");
            for (int i = 0; i < rows.size(); i++) {
                if (!oneRow || ContentUris.parseId(uri) == i + 1) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // Columns a row lacks come back as null.
                        values[c] = rows.get(i).get(projection[c]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The inserted row's file lies under Pictures, named by the row's TITLE value.
            row.put(Media.DATA, new File(pictures, values.getAsString(Media.TITLE)).getPath());
            rows.add(row);
            // The id is the new list size, so the first insert gets id 1, the index-plus-one rule
            // query and openFile read back.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Throws if the id names no row; parent folders are made so a writer such as the
            // camera can create the file.
            File file = new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(Media.DATA));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public String getType(Uri uri) { return null; }

        /**
         * Delete and update change no rows and report zero.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
