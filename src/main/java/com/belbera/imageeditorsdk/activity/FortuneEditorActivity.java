/*
 * Runs a full-screen photo editor: it loads the image whose path arrives in the launching intent,
 * lets the user apply one tool at a time (filter, overlay effect, adjust, sticker, text, paint,
 * crop, ratio, splash, blur, mosaic, beauty), and returns the saved file's path as the activity
 * result. onToolSelected records the chosen ToolEditor in currentMode and slides that tool's panel
 * up over the tool grid. The save buttons in onClick bake the pending change into a new source
 * bitmap on photo_editor_view. onBackPressed reads currentMode to cancel the open tool or, with no
 * tool open, to ask whether to discard. Slow work runs in AsyncTask inner classes that raise a
 * touch-blocking loading overlay through mLoading and usually end by re-fitting the preview with
 * updateLayout; results from crop, ratio, splash, mosaic and beauty fragments come back through
 * the listener methods this class implements.
 */
package com.belbera.imageeditorsdk.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.adapters.AdjustAdapter;
import com.belbera.imageeditorsdk.adapters.BrushAdapter;
import com.belbera.imageeditorsdk.adapters.ColorAdapter;
import com.belbera.imageeditorsdk.adapters.FilterAdapter;
import com.belbera.imageeditorsdk.adapters.RecyclerTabLayout;
import com.belbera.imageeditorsdk.adapters.StickerAdapter;
import com.belbera.imageeditorsdk.adapters.TabAdapter;
import com.belbera.imageeditorsdk.adapters.ToolsAdapter;
import com.belbera.imageeditorsdk.add.TextProperties;
import com.belbera.imageeditorsdk.clicklistener.AdjustListener;
import com.belbera.imageeditorsdk.clicklistener.BrushColorListener;
import com.belbera.imageeditorsdk.clicklistener.BrushMagicListener;
import com.belbera.imageeditorsdk.clicklistener.FilterListener;
import com.belbera.imageeditorsdk.editor.BrushDrawingView;
import com.belbera.imageeditorsdk.editor.DrawBitmapModel;
import com.belbera.imageeditorsdk.editor.OnPhotoEditorListener;
import com.belbera.imageeditorsdk.editor.PhotoEditor;
import com.belbera.imageeditorsdk.editor.PhotoEditorView;
import com.belbera.imageeditorsdk.editor.ViewType;
import com.belbera.imageeditorsdk.event.AlignHorizontallyEvent;
import com.belbera.imageeditorsdk.event.DeleteIconEvent;
import com.belbera.imageeditorsdk.event.EditTextIconEvent;
import com.belbera.imageeditorsdk.event.FlipHorizontallyEvent;
import com.belbera.imageeditorsdk.event.ZoomIconEvent;
import com.belbera.imageeditorsdk.fragment.AddTextFragment;
import com.belbera.imageeditorsdk.fragment.BeautyFragment;
import com.belbera.imageeditorsdk.fragment.ColorSplashFragment;
import com.belbera.imageeditorsdk.fragment.CropFragment;
import com.belbera.imageeditorsdk.fragment.MosaicFragment;
import com.belbera.imageeditorsdk.fragment.RatioFragment;
import com.belbera.imageeditorsdk.fragment.SplashFragment;
import com.belbera.imageeditorsdk.picker.utils.PermissionsUtils;
import com.belbera.imageeditorsdk.sticker.AssetStickes;
import com.belbera.imageeditorsdk.sticker.BitmapStickerIcon;
import com.belbera.imageeditorsdk.sticker.DrawableSticker;
import com.belbera.imageeditorsdk.sticker.Sticker;
import com.belbera.imageeditorsdk.sticker.StickerView;
import com.belbera.imageeditorsdk.sticker.TextSticker;
import com.belbera.imageeditorsdk.tool.ToolEditor;
import com.belbera.imageeditorsdk.utils.FileUtils;
import com.belbera.imageeditorsdk.utils.FilterUtils;
import com.belbera.imageeditorsdk.utils.PreferenceUtil;
import com.belbera.imageeditorsdk.utils.SystemUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;

public class FortuneEditorActivity extends BaseActivity implements OnPhotoEditorListener,
        View.OnClickListener,
        StickerAdapter.OnClickStickerListener,
        CropFragment.OnCropPhoto,
        BrushColorListener,
        BrushMagicListener,
        RatioFragment.RatioSaveListener,
        SplashFragment.SplashDialogListener,
        BeautyFragment.OnBeautySave,
        MosaicFragment.MosaicDialogListener,
        ToolsAdapter.OnItemSelected,
        FilterListener,
        AdjustListener {

    /**
     * Log tag used only by the OnPhotoEditorListener callbacks, which do nothing but log their
     * arguments.
     */
    private static final String TAG = "FortuneEditor";
    /**
     * Static, so the value set in onCreate from the OUTPUT_DIRECTORY_NAME extra outlives this
     * instance and is shared with any code reading the field; it becomes null when the extras lack
     * that key.
     */
    public static String APPNAME = "";

    ////////////////////////////////////////////////////////
    private ConstraintLayout constraint_save_control;

    /**
     * Drives onBackPressed: each tool entry sets it, each save or cancel returns it to NONE, and
     * the discard dialog sets it to null so later back presses are ignored.
     */
    public ToolEditor currentMode = ToolEditor.NONE;
    /**
     * Preview thumbnails filled by LoadFilterBitmap and handed to the FilterAdapter; onBackPressed
     * clears the list when the filter panel is cancelled.
     */
    public List<Bitmap> lstBitmapWithFilter = new ArrayList<>();
    /**
     * Same role as the filter list, but for overlay effects, filled by LoadOverlayBitmap and
     * cleared when the EFFECT panel is cancelled.
     */
    public List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();

    ////////////////////////////////////////////////////////
    public LinearLayout linear_layout_wrapper_sticker_list;
    private RelativeLayout relative_layout_loading,relative_layout_add_text;
    public RelativeLayout relative_layout_add_sticker,relative_layout_wrapper_photo;
    /**
     * The editing surface: it holds the current source bitmap, the GL preview, stickers and the
     * brush layer, and every tool result ends up passed to its setImageSource.
     */
    public PhotoEditorView photo_editor_view;
    public PhotoEditor photoEditor;
    public RecyclerView recycler_view_tools;
    public RecyclerView recycler_view_filter;
    private RecyclerView recycler_view_adjust,  recycler_view_brush_color, recycler_view_magic_brush;
    public RecyclerView recycler_view_overlay;
    private SeekBar seekbar_adjust, seekbar_erase_size,seekbar_brush_size;
    public SeekBar seekbar_filter;
    public SeekBar seekbar_overlay;
    public SeekBar seekbar_alpha;
    private ConstraintLayout constraint_layout_root_view;
    public ConstraintLayout constraint_layout_filter;
    public ConstraintLayout constraint_layout_overlay;
    private ConstraintLayout constraint_layout_adjust;
    private ConstraintLayout constraint_layout_brush;
    private ConstraintLayout constraint_layout_sticker;



    private ConstraintLayout constraint_layout_confirm_text;
    private TextView text_view_draw;
    private TextView text_view_magic;
    private TextView text_view_neon;

    /**
     * Replaced each time a text dialog opens, either from openTextFragment or from a double-tap on
     * an existing text sticker.
     */
    public AddTextFragment textEditorDialogFragment;
    public AddTextFragment.TextEditor textEditor;


    ////////////////////////////////////////////////////////
    private final ToolsAdapter mEditingToolsAdapter = new ToolsAdapter(this);
    /**
     * Created in onCreate and created again on every ADJUST entry, so the seekbar_adjust listener
     * always works on the adapter of the panel now open.
     */
    public AdjustAdapter mAdjustAdapter ;

    ////////////////////////////////////////////////////////
    private ImageView image_view_compare_adjust;

    private ImageView image_view_erase, image_view_undo, image_view_redo;


    public ImageView image_view_compare_filter,
            image_view_compare_overlay;

    /**
     * Registered with CGENativeLibrary in onCreate; the library asks it for images by name, and
     * they are read from the app's assets.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Bitmap bmp = null;

            // try-with-resources closes the asset stream whether decoding succeeds or not; a
            // missing asset makes open throw, and null is returned.
            try (InputStream is = getAssets().open(name)) {
                bmp = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                return null;
            }

            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            // Recycles the bitmap once the native side reports it has loaded it, so that bitmap
            // must not be drawn or reused after this call.
            bmp.recycle();
        }
    };


    /**
     * Shared by the three compare buttons: pressing hides the GL preview by zeroing its alpha and
     * lifting restores it. Returning true on ACTION_DOWN keeps the later events of the gesture
     * coming to this listener; other actions, ACTION_CANCEL included, return true without touching
     * alpha.
     */
    View.OnTouchListener onCompareTouchListener = (v, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                photo_editor_view.getGLSurfaceView().setAlpha(0);
                return true;
            case MotionEvent.ACTION_UP:
                photo_editor_view.getGLSurfaceView().setAlpha(1);
                return false;
            default:
                return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the window flags are in place before the layout is
        // inflated.
        makeFullScreen();//make the application is fullscreen
        setContentView(R.layout.activity_fortune_editor);
        // Must follow setContentView, because initViews looks every view up with findViewById and
        // wires listeners that the rest of onCreate relies on.
        initViews();

        // The second argument is the arg object passed back to the callback's methods; nothing
        // here uses it.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);

        // Below Android O the window is told not to resize or pan for the soft keyboard, so the
        // text panels stay put when the keyboard opens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }


        // The tool grid shows six tools per row; the adapter was built with this activity as its
        // OnItemSelected listener, so taps arrive in onToolSelected.
        recycler_view_tools.setLayoutManager(new GridLayoutManager(this, 6));
        recycler_view_tools.setAdapter(mEditingToolsAdapter);
        recycler_view_tools.setHasFixedSize(true);

        // The filter and overlay lists get their adapters later, from LoadFilterBitmap and
        // LoadOverlayBitmap, after their thumbnails are built.
        recycler_view_filter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_view_filter.setHasFixedSize(true);

        recycler_view_overlay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_view_overlay.setHasFixedSize(true);

        // Four adjust options per row; a fresh AdjustAdapter replaces this one each time the
        // ADJUST tool opens.
        recycler_view_adjust.setLayoutManager(new GridLayoutManager(this, 4));
        recycler_view_adjust.setHasFixedSize(true);
        mAdjustAdapter = new AdjustAdapter(getApplicationContext(), this);
        recycler_view_adjust.setAdapter(mAdjustAdapter);


        recycler_view_brush_color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_view_brush_color.setHasFixedSize(true);
        // Color picks come back through onColorChanged, which this activity implements as
        // BrushColorListener.
        ColorAdapter colorAdapter = new ColorAdapter(getApplicationContext(), this);
        recycler_view_brush_color.setAdapter(colorAdapter);



        recycler_view_magic_brush.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_view_magic_brush.setHasFixedSize(true);
        // Magic brush picks come back through onMagicChanged (BrushMagicListener).
        BrushAdapter brushAdapter = new BrushAdapter(getApplicationContext(), this);
        recycler_view_magic_brush.setAdapter(brushAdapter);

        // The PhotoEditor wraps photo_editor_view, so the view must already be found by initViews;
        // brush, filter and sticker capture calls below all go through it.
        photoEditor = new PhotoEditor.Builder(this, photo_editor_view)
                .setPinchTextScalable(true)
                .build();
        photoEditor.setOnPhotoEditorListener(this);


        // Paint-only controls start hidden and are shown only when the PAINT tool opens.
        toogleDrawBottomToolbar(false);


        //------ Set view = 0 then slideup
        constraint_layout_brush.setAlpha(0);
        constraint_layout_adjust.setAlpha(0);
        constraint_layout_filter.setAlpha(0);
        constraint_layout_sticker.setAlpha(0);
        constraint_layout_confirm_text.setAlpha(0);
        constraint_layout_overlay.setAlpha(0);
        // Posted so it runs after the first layout pass: slideDown animates by the view's height,
        // and before layout getHeight returns 0, which would leave the panels where they are. The
        // alpha of 0 set just above hides them while they move below the screen edge.
        findViewById(R.id.linear_layout_editor).post(() -> {
            slideDown(constraint_layout_brush);
            slideDown(constraint_layout_adjust);
            slideDown(constraint_layout_filter);
            slideDown(constraint_layout_sticker);
            slideDown(constraint_layout_confirm_text);
            slideDown(constraint_layout_overlay);
        });

        //------ After slide up then set alpha = 1
        Handler handler = new Handler();
        // After one second the slide-down animations have run, so the panels can be made opaque
        // again while sitting off screen.
        handler.postDelayed(() -> {
            constraint_layout_brush.setAlpha(1);
            constraint_layout_adjust.setAlpha(1);
            constraint_layout_filter.setAlpha(1);
            constraint_layout_sticker.setAlpha(1);
            constraint_layout_confirm_text.setAlpha(1);
            constraint_layout_overlay.setAlpha(1);
        }, 1000);


        // Resets the stored keyboard height to 0 each time the editor opens.
        PreferenceUtil.setHeightOfKeyboard(getApplicationContext(), 0);


        // Without extras nothing is loaded, so the loading overlay that initViews made visible
        // stays up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            APPNAME = extras.getString("OUTPUT_DIRECTORY_NAME");
            // SELECTED_PHOTOS is read as a file path; OnLoadBitmapFromUri decodes it off the UI
            // thread and then shows and fits the preview.
            new OnLoadBitmapFromUri().execute(extras.getString("SELECTED_PHOTOS"));
        }
    }

    //----------------------------------------------------------------------------------------
    private void toogleDrawBottomToolbar(boolean visibility){
        // Shows or hides all six paint-only controls together: the three brush mode labels and the
        // erase, undo and redo icons.
        if (!visibility) {
            text_view_draw.setVisibility(View.GONE);
            text_view_magic.setVisibility(View.GONE);
            text_view_neon.setVisibility(View.GONE);

            image_view_erase.setVisibility(View.GONE);
            image_view_undo.setVisibility(View.GONE);
            image_view_redo.setVisibility(View.GONE);

        } else {
            text_view_draw.setVisibility(View.VISIBLE);
            text_view_magic.setVisibility(View.VISIBLE);
            text_view_neon.setVisibility(View.VISIBLE);

            image_view_erase.setVisibility(View.VISIBLE);
            image_view_undo.setVisibility(View.VISIBLE);
            image_view_redo.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Enters eraser mode: only the eraser size bar stays visible, all three mode labels lose their
     * highlight, and the erase icon switches to its selected image.
     */
    public void showEraseBrush() {
        seekbar_brush_size.setVisibility(View.GONE);
        recycler_view_brush_color.setVisibility(View.GONE);
        seekbar_erase_size.setVisibility(View.VISIBLE);
        recycler_view_magic_brush.setVisibility(View.GONE);

        text_view_draw.setBackgroundResource(0);
        text_view_draw.setTextColor(ContextCompat.getColor(this, R.color.white));

        text_view_magic.setBackgroundResource(0);
        text_view_magic.setTextColor(ContextCompat.getColor(this, R.color.white));

        text_view_neon.setBackgroundResource(0);
        text_view_neon.setTextColor(ContextCompat.getColor(this, R.color.white));

        image_view_erase.setImageResource(R.drawable.ic_erase_selected);
        photoEditor.brushEraser();
        // The bar's listener forwards the value to setBrushEraserSize; if the bar already reads
        // 20, SeekBar fires no change callback and the eraser keeps its earlier size.
        seekbar_erase_size.setProgress(20);
    }

    /**
     * Despite its name this selects BrushDrawingView.MODE_NEON and highlights the neon label; the
     * color list is reset to its first entry and scrolled back to the start.
     */
    public void showColorBlurBrush() {
        seekbar_brush_size.setVisibility(View.VISIBLE);
        recycler_view_brush_color.setVisibility(View.VISIBLE);
        ColorAdapter colorAdapter = (ColorAdapter) recycler_view_brush_color.getAdapter();
        if (colorAdapter != null)
            colorAdapter.setSelectedColorIndex(0);
        recycler_view_brush_color.scrollToPosition(0);
        if (colorAdapter != null)
            colorAdapter.notifyDataSetChanged();

        seekbar_erase_size.setVisibility(View.GONE);
        recycler_view_magic_brush.setVisibility(View.GONE);

        image_view_erase.setImageResource(R.drawable.ic_erase);

        text_view_magic.setTextColor(ContextCompat.getColor(this, R.color.white));
        text_view_magic.setBackgroundResource(0);

        text_view_draw.setTextColor(ContextCompat.getColor(this, R.color.white));
        text_view_draw.setBackgroundResource(0);

        text_view_neon.setTextColor(ContextCompat.getColor(this, R.color.black));
        text_view_neon.setBackgroundResource(R.drawable.background_click);
        photoEditor.setBrushMode(BrushDrawingView.MODE_NEON);
        photoEditor.setBrushDrawingMode(true);
        // Through the size bar's listener this sets brush size 30, because the listener adds 10 to
        // the progress.
        seekbar_brush_size.setProgress(20);
    }

    /**
     * Plain color brush: same reset of the color list as the neon mode, with the draw label
     * highlighted and MODE_COLOR set.
     */
    public void showColorBrush() {
        seekbar_brush_size.setVisibility(View.VISIBLE);
        recycler_view_brush_color.setVisibility(View.VISIBLE);
        recycler_view_brush_color.scrollToPosition(0);
        ColorAdapter colorAdapter = (ColorAdapter) recycler_view_brush_color.getAdapter();
        if (colorAdapter != null)
            colorAdapter.setSelectedColorIndex(0);
        if (colorAdapter != null)
            colorAdapter.notifyDataSetChanged();

        seekbar_erase_size.setVisibility(View.GONE);
        recycler_view_magic_brush.setVisibility(View.GONE);

        image_view_erase.setImageResource(R.drawable.ic_erase);

        text_view_magic.setTextColor(ContextCompat.getColor(this, R.color.white));
        text_view_magic.setBackgroundResource(0);

        text_view_draw.setTextColor(ContextCompat.getColor(this, R.color.black));
        text_view_draw.setBackgroundResource(R.drawable.background_click);

        text_view_neon.setTextColor(ContextCompat.getColor(this, R.color.white));
        text_view_neon.setBackgroundResource(0);

        photoEditor.setBrushMode(BrushDrawingView.MODE_COLOR);
        photoEditor.setBrushDrawingMode(true);

        seekbar_brush_size.setProgress(20);
    }

    /**
     * Magic brush mode shows the bitmap-brush list instead of colors. Unlike the other modes it
     * leaves the brush size bar at whatever value it had.
     */
    public void showMagicBrush() {
        seekbar_brush_size.setVisibility(View.VISIBLE);
        recycler_view_brush_color.setVisibility(View.GONE);
        seekbar_erase_size.setVisibility(View.GONE);
        recycler_view_magic_brush.setVisibility(View.VISIBLE);

        image_view_erase.setImageResource(R.drawable.ic_erase);

        text_view_magic.setTextColor(ContextCompat.getColor(this, R.color.black));
        text_view_magic.setBackgroundResource(R.drawable.background_click);

        text_view_draw.setTextColor(ContextCompat.getColor(this, R.color.white));
        text_view_draw.setBackgroundResource(0);

        text_view_neon.setTextColor(ContextCompat.getColor(this, R.color.white));
        text_view_neon.setBackgroundResource(0);

        // Starts with the first entry of the brush list, matching the adapter selection reset to
        // index 0 just below.
        photoEditor.setBrushMagic(BrushAdapter.lstDrawBitmapModel(getApplicationContext()).get(0));
        photoEditor.setBrushMode(BrushDrawingView.MODE_MAGIC);
        photoEditor.setBrushDrawingMode(true);


        //----------------------------------------------------------------------------------------
        BrushAdapter brushAdapter = (BrushAdapter) recycler_view_magic_brush.getAdapter();
        if (brushAdapter != null)
            brushAdapter.setSelectedColorIndex(0);
        recycler_view_magic_brush.scrollToPosition(0);
        if (brushAdapter != null)
            brushAdapter.notifyDataSetChanged();
    }


    /**
     * Looks up all views and wires their listeners, the sticker icons, the sticker operation
     * callbacks and the sticker pager; it must run before PhotoEditor is built in onCreate.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        //----------------------------------------------------------------------------------------
        relative_layout_loading = findViewById(R.id.relative_layout_loading);
        // The loading overlay is visible from the start and is hidden by updateLayout once the
        // first image is fitted.
        relative_layout_loading.setVisibility(View.VISIBLE);

        linear_layout_wrapper_sticker_list = findViewById(R.id.linear_layout_wrapper_sticker_list);

        photo_editor_view = findViewById(R.id.photo_editor_view);
        // INVISIBLE rather than GONE keeps the view laid out while hidden; updateLayout makes it
        // visible after sizing it to the image.
        photo_editor_view.setVisibility(View.INVISIBLE);

        recycler_view_tools = findViewById(R.id.recycler_view_tools);
        recycler_view_filter = findViewById(R.id.recycler_view_filter);

        recycler_view_overlay = findViewById(R.id.recycler_view_overlay);
        recycler_view_adjust = findViewById(R.id.recycler_view_adjust);

        constraint_layout_root_view  = findViewById(R.id.constraint_layout_root_view);
        constraint_layout_filter = findViewById(R.id.constraint_layout_filter);
        constraint_layout_overlay = findViewById(R.id.constraint_layout_overlay);
        constraint_layout_adjust = findViewById(R.id.constraint_layout_adjust);
        constraint_layout_sticker  = findViewById(R.id.constraint_layout_sticker);
        constraint_layout_confirm_text = findViewById(R.id.constraint_layout_confirm_text);


        ViewPager stickerPager = findViewById(R.id.sticker_viewpaper);


        seekbar_filter = findViewById(R.id.seekbar_filter);
        seekbar_overlay = findViewById(R.id.seekbar_overlay);
        seekbar_alpha  = findViewById(R.id.seekbar_alpha);
        // The alpha bar is shown only while a sticker is added or selected, and hidden on delete
        // or on a touch outside.
        seekbar_alpha.setVisibility(View.GONE);

        constraint_layout_brush = findViewById(R.id.constraint_layout_brush);
        recycler_view_brush_color = findViewById(R.id.recycler_view_brush_color);
        recycler_view_magic_brush = findViewById(R.id.recycler_view_magic_brush);


        relative_layout_wrapper_photo = findViewById(R.id.relative_layout_wrapper_photo);

        text_view_draw = findViewById(R.id.text_view_draw);
        text_view_magic = findViewById(R.id.text_view_magic);
        image_view_erase = findViewById(R.id.image_view_erase);
        image_view_undo = findViewById(R.id.image_view_undo);
        image_view_undo.setVisibility(View.GONE);
        image_view_redo = findViewById(R.id.image_view_redo);
        image_view_redo.setVisibility(View.GONE);
        text_view_neon = findViewById(R.id.text_view_neon);
        seekbar_brush_size = findViewById(R.id.seekbar_brush_size);
        seekbar_erase_size = findViewById(R.id.seekbar_erase_size);
        TextView text_view_save = findViewById(R.id.text_view_save);
        constraint_save_control = findViewById(R.id.constraint_save_control);
        // Saving needs write permission; when the check fails, SaveBitmap does not run here, and
        // isPermissionGranted starts it when told the permission was granted.
        text_view_save.setOnClickListener(view -> {
            if (PermissionsUtils.checkWriteStoragePermission(this)) {
                new SaveBitmap().execute();
            }
        });


        image_view_compare_adjust = findViewById(R.id.image_view_compare_adjust);
        // All three compare buttons share the same touch listener and stay hidden until their
        // panel opens.
        image_view_compare_adjust.setOnTouchListener(onCompareTouchListener);
        image_view_compare_adjust.setVisibility(View.GONE);

        image_view_compare_filter  = findViewById(R.id.image_view_compare_filter);
        image_view_compare_filter.setOnTouchListener(onCompareTouchListener);
        image_view_compare_filter.setVisibility(View.GONE);

        image_view_compare_overlay  = findViewById(R.id.image_view_compare_overlay);
        image_view_compare_overlay.setOnTouchListener(onCompareTouchListener);
        image_view_compare_overlay.setVisibility(View.GONE);

        // The exit icon goes through onBackPressed, so it cancels the open tool first and only
        // asks to discard when no tool is open.
        findViewById(R.id.image_view_exit).setOnClickListener(v -> onBackPressed());

        image_view_erase.setOnClickListener(view -> showEraseBrush());
        text_view_draw.setOnClickListener(view -> showColorBrush());
        text_view_magic.setOnClickListener(view -> showMagicBrush());
        text_view_neon.setOnClickListener(view -> showColorBlurBrush());
        seekbar_erase_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Size changes apply while dragging; on release brushEraser is called again so the
                // editor is back in eraser mode after the change.
                photoEditor.setBrushEraserSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                photoEditor.brushEraser();
            }
        });
        seekbar_brush_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Adds 10 so the brush size never drops below 10; for example progress 0 gives
                // size 10 and progress 20 gives size 30.
                photoEditor.setBrushSize(progress + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        seekbar_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha goes to the sticker currently being handled, with the progress value used
                // as is; with no such sticker, the change is ignored.
                Sticker sticker = photo_editor_view.getCurrentSticker();
                if (sticker != null) {
                    sticker.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ////////////////////////////////////////////////////////////////////////
        relative_layout_add_sticker = findViewById(R.id.relative_layout_add_sticker);
        relative_layout_add_sticker.setVisibility(View.GONE);
        // Tapping the add-sticker button hides it and slides the sticker list back up to its
        // laid-out position.
        relative_layout_add_sticker.setOnClickListener(view -> {
            relative_layout_add_sticker.setVisibility(View.GONE);
            slideUp(linear_layout_wrapper_sticker_list);
        });

        relative_layout_add_text = findViewById(R.id.relative_layout_add_text);
        relative_layout_add_text.setVisibility(View.GONE);
        relative_layout_add_text.setOnClickListener(view -> {
            // Deselects any sticker first so the new text is added fresh rather than tied to a
            // selected one.
            photo_editor_view.setHandlingSticker(null);
            openTextFragment();
        });


        ////////////////////////////////////////////////////////////////////////
        seekbar_adjust = findViewById(R.id.seekbar_adjust);
        seekbar_adjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is turned into a fraction of the bar's maximum before reaching the
                // current adjust model; for example progress 50 on a bar of max 100 gives 0.5.
                mAdjustAdapter.getCurrentAdjustModel().
                        setSeekBarIntensity(photoEditor, (float) progress / (float) seekBar.getMax(), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ////////////////////////////////////////////////////////////////////////
        BitmapStickerIcon deleteIcon =
                new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_outline_close), 0, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon =
                new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_outline_scale), 3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon =
                new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_outline_flip), 1, "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon rotateIcon =
                new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_outline_rotate), 3, "ROTATE");
        rotateIcon.setIconEvent(new ZoomIconEvent());


        BitmapStickerIcon editIcon =
                new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_outline_edit), 1, "EDIT");
        editIcon.setIconEvent(new EditTextIconEvent());

        BitmapStickerIcon alignIcon   =
                new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_outline_center), 2, "ALIGN_HORIZONTALLY");
        alignIcon.setIconEvent(new AlignHorizontallyEvent());

        // The handle icons drawn on a selected sticker; each one's action comes from the event
        // object set on it above.
        photo_editor_view.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, editIcon,rotateIcon, alignIcon));
        photo_editor_view.setBackgroundColor(Color.BLACK);
        photo_editor_view.setLocked(false);
        // Constrained stickers are kept within the view's bounds by the sticker view.
        photo_editor_view.setConstrained(true);
        // Keeps the alpha bar in step with the selected sticker and turns a double-tap on a text
        // sticker into an edit of that text.
        photo_editor_view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                seekbar_alpha.setVisibility(View.VISIBLE);
                seekbar_alpha.setProgress(sticker.getAlpha());
            }

            @Override
            public void onTouchDownForBeauty(float x, float y) {

            }

            @Override
            public void onTouchDragForBeauty(float x, float y) {

            }

            @Override
            public void onTouchUpForBeauty(float x, float y) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // A clicked text sticker has its color set to red, is replaced with itself so the
                // change takes effect, and the view is redrawn.
                if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).setTextColor(Color.RED);
                    photo_editor_view.replace(sticker);
                    photo_editor_view.invalidate();
                }
                seekbar_alpha.setVisibility(View.VISIBLE);
                seekbar_alpha.setProgress(sticker.getAlpha());

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                seekbar_alpha.setVisibility(View.GONE);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // Hides the tapped text sticker and opens the text dialog filled with its
                // properties. onDone removes the last handled sticker and adds a new one built
                // from the edited properties; onBackButton shows the hidden sticker again.
                if (sticker instanceof TextSticker) {
                    sticker.setShow(false);
                    photo_editor_view.setHandlingSticker(null);
                    textEditorDialogFragment = AddTextFragment.show(FortuneEditorActivity.this, ((TextSticker) sticker).getAddTextProperties());
                    textEditor = new AddTextFragment.TextEditor() {
                        @Override
                        public void onDone(TextProperties textProperty) {
                            photo_editor_view.getStickers().remove(photo_editor_view.getLastHandlingSticker());
                            photo_editor_view.addSticker(new TextSticker(FortuneEditorActivity.this, textProperty));
                        }

                        @Override
                        public void onBackButton() {
                            photo_editor_view.showLastHandlingSticker();
                        }
                    };
                    textEditorDialogFragment.setOnTextEditorListener(textEditor);
                }
            }

            @Override
            public void onStickerTouchOutside() {
                // Touching outside every sticker hides the alpha bar; the selected sticker's alpha
                // is left as it was.
                seekbar_alpha.setVisibility(View.GONE);
            }
        });

        ////////////////////////////////////////////////////////
        seekbar_filter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar is read as a percentage: progress 70 gives intensity 0.7.
                photo_editor_view.setFilterIntensity(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_overlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The overlay bar drives the same filter intensity call as the filter bar, because
                // filters and overlays both go through setFilterEffect.
                photo_editor_view.setFilterIntensity(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        // Ten pages, one per sticker set; each page is a six-column grid whose StickerAdapter
        // reports picks to addSticker on this activity.
        stickerPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view.equals(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                LayoutInflater inflater = LayoutInflater.from(getBaseContext());
                View view = inflater.inflate(R.layout.sticker_list, null, false);
                RecyclerView emoji_recycler_sticker = view.findViewById(R.id.recycler_view_sticker);
                emoji_recycler_sticker.setHasFixedSize(true);
                emoji_recycler_sticker.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
                // Positions 0 to 9 each map to one AssetStickes list; getCount must stay in step,
                // since a position outside the switch gets a grid with no adapter.
                switch (position) {
                    case 0:
                        emoji_recycler_sticker.setAdapter(new StickerAdapter(getApplicationContext(), AssetStickes.mListEmojy(), position, FortuneEditorActivity.this));
                        break;
                    case 1:
                        emoji_recycler_sticker.setAdapter(new StickerAdapter(getApplicationContext(), AssetStickes.mListFlag(), position, FortuneEditorActivity.this));
                        break;
                    case 2:
                        emoji_recycler_sticker.setAdapter(new StickerAdapter(getApplicationContext(), AssetStickes.mListBoom(), position, FortuneEditorActivity.this));
                        break;
                    case 3:
                        emoji_recycler_sticker.setAdapter(new StickerAdapter(getApplicationContext(), AssetStickes.mListMask(), position, FortuneEditorActivity.this));
                        break;
                    case 4:
                        emoji_recycler_sticker.setAdapter(new StickerAdapter(getApplicationContext(), AssetStickes.mListCrown(), position, FortuneEditorActivity.this));
                        break;
                    case 5:
                        emoji_recycler_sticker.setAdapter(new StickerAdapter(getApplicationContext(), AssetStickes.mListGlasse(), position, FortuneEditorActivity.this));
                        break;
                    case 6:
                        emoji_recycler_sticker.setAdapter(new StickerAdapter(getApplicationContext(), AssetStickes.mListHatman(), position, FortuneEditorActivity.this));
                        break;
                    case 7:
                        emoji_recycler_sticker.setAdapter(new StickerAdapter(getApplicationContext(), AssetStickes.mListHatwoman(), position, FortuneEditorActivity.this));
                        break;
                    case 8:
                        emoji_recycler_sticker.setAdapter(new StickerAdapter(getApplicationContext(), AssetStickes.mListSnap(), position, FortuneEditorActivity.this));
                        break;
                    case 9:
                        emoji_recycler_sticker.setAdapter(new StickerAdapter(getApplicationContext(), AssetStickes.mListAsse(), position, FortuneEditorActivity.this));
                        break;
                }
                // The inflated page is added to the container here and returned as the page's key
                // object, which is why isViewFromObject compares the view with that object.
                container.addView(view);
                return view;
            }

            @Override
            public int getCount() {
                return 10;
            }
        });
        RecyclerTabLayout emoji_recycler_tab_layout = findViewById(R.id.recycler_tab_layout);
        emoji_recycler_tab_layout.setUpWithAdapter(new TabAdapter(stickerPager, getApplicationContext()));
        // With 0.5 the tab indicator moves to the next page once the swipe passes halfway.
        emoji_recycler_tab_layout.setPositionThreshold(0.5f);
        emoji_recycler_tab_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.cardColorDark));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards to the superclass unchanged; the write-permission result reaches this activity
        // through isPermissionGranted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //----------------------------------------------------------------------------------------
    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    //----------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Every close button shows the save bar again and then behaves like a back press, so the
        // cancel logic lives in onBackPressed alone.
        int id = v.getId();
        if (id == R.id.image_view_close_text
                || id == R.id.image_view_close_sticker
                || id == R.id.image_view_close_overlay
                || id == R.id.image_view_close_filter
                || id == R.id.image_view_close_adjust
                || id == R.id.image_view_close_paint) {
            slideDownSaveView();
            onBackPressed();

        } else if (id == R.id.image_view_save_text) {
            // Deselects and locks the stickers so the capture taken next shows no selection
            // handles, and no sticker can be moved meanwhile.
            photo_editor_view.setHandlingSticker(null);
            photo_editor_view.setLocked(true);

            relative_layout_add_text.setVisibility(View.GONE);
            if (!photo_editor_view.getStickers().isEmpty()) {
                // Stickers are flattened into the source bitmap only when at least one exists;
                // with none, the panel just closes.
                new SaveStickerAsBitmap().execute();
            }

            slideDown(constraint_layout_confirm_text);
            slideUp(recycler_view_tools);
            slideDownSaveView();
            currentMode = ToolEditor.NONE;

        } else if (id == R.id.image_view_save_sticker) {
            photo_editor_view.setHandlingSticker(null);
            photo_editor_view.setLocked(true);

            seekbar_alpha.setVisibility(View.GONE);
            relative_layout_add_sticker.setVisibility(View.GONE);
            if (!photo_editor_view.getStickers().isEmpty()) {
                new SaveStickerAsBitmap().execute();
            }

            slideUp(linear_layout_wrapper_sticker_list);
            slideDown(constraint_layout_sticker);
            slideUp(recycler_view_tools);
            slideDownSaveView();
            currentMode = ToolEditor.NONE;

        } else if (id == R.id.image_view_undo) {
            photoEditor.undoBrush();

        } else if (id == R.id.image_view_redo) {
            photoEditor.redoBrush();

        } else if (id == R.id.image_view_save_paint) {
            // runOnUiThread runs the block at once here because onClick is already on the UI
            // thread, so the strokes are merged before slideDownSaveView and the mode reset below.
            mLoading(true);
            runOnUiThread(() -> {
                photoEditor.setBrushDrawingMode(false);


                image_view_undo.setVisibility(View.GONE);
                image_view_redo.setVisibility(View.GONE);
                image_view_erase.setVisibility(View.GONE);


                slideDown(constraint_layout_brush);
                slideUp(recycler_view_tools);
                // Re-anchors the photo wrapper above the tool grid again, undoing the PAINT entry
                // that anchored it above the brush panel.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraint_layout_root_view);
                constraintSet.connect(relative_layout_wrapper_photo.getId(), ConstraintSet.START, constraint_layout_root_view.getId(), ConstraintSet.START, 0);
                constraintSet.connect(relative_layout_wrapper_photo.getId(), ConstraintSet.BOTTOM, recycler_view_tools.getId(), ConstraintSet.TOP, 0);
                constraintSet.connect(relative_layout_wrapper_photo.getId(), ConstraintSet.END, constraint_layout_root_view.getId(), ConstraintSet.END, 0);
                constraintSet.applyTo(constraint_layout_root_view);
                // The brush layer is drawn over the current bitmap to make the new source image;
                // clearBrushAllViews then empties the layer so the strokes are not shown twice.
                photo_editor_view.setImageSource(photoEditor.getBrushDrawingView().getDrawBitmap(photo_editor_view.getCurrentBitmap()));
                photoEditor.clearBrushAllViews();

                mLoading(false);
                updateLayout();
            });
            slideDownSaveView();
            currentMode = ToolEditor.NONE;

        } else if (id == R.id.image_view_save_filter) {
            // SaveFilterAsBitmap captures the GL preview with the filter applied and makes that
            // capture the new source, so later tools start from the filtered image.
            new SaveFilterAsBitmap().execute();
            image_view_compare_filter.setVisibility(View.GONE);
            slideDown(constraint_layout_filter);
            slideUp(recycler_view_tools);
            slideDownSaveView();
            currentMode = ToolEditor.NONE;

        } else if (id == R.id.image_view_save_overlay) {
            // Overlays are baked in the same way as filters, through a GL capture.
            new SaveFilterAsBitmap().execute();
            slideDown(constraint_layout_overlay);
            slideUp(recycler_view_tools);

            image_view_compare_overlay.setVisibility(View.GONE);
            slideDownSaveView();
            currentMode = ToolEditor.NONE;

        } else if (id == R.id.image_view_save_adjust) {
            // Adjustments are also baked through a GL capture.
            new SaveFilterAsBitmap().execute();
            image_view_compare_adjust.setVisibility(View.GONE);
            slideDown(constraint_layout_adjust);
            slideUp(recycler_view_tools);
            slideDownSaveView();
            currentMode = ToolEditor.NONE;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void isPermissionGranted(boolean isGranted, String permission) {
        // Runs the same save as the save button once write permission is granted; a denial does
        // nothing.
        if (isGranted) {
            new SaveBitmap().execute();
        }
    }



    @Override
    public void onFilterSelected(String filterName) {
        // Filter progress 100 gives full intensity through the filter bar's listener. The overlay
        // bar is set to 70, and in EFFECT mode the intensity 0.7 is also set directly, because
        // setProgress fires no callback when the bar already reads 70.
        photoEditor.setFilterEffect(filterName);
        seekbar_filter.setProgress(100);

        seekbar_overlay.setProgress(70);
        if (currentMode == ToolEditor.EFFECT){
            photo_editor_view.getGLSurfaceView().setFilterIntensity(0.7f);
        }

    }

    /**
     * Opens the text dialog for a new text sticker. Backing out when no sticker exists yet calls
     * onBackPressed, which closes the TEXT panel.
     */
    public void openTextFragment(){
        textEditorDialogFragment = AddTextFragment.show(this);
        textEditor = new AddTextFragment.TextEditor() {
            @Override
            public void onDone(TextProperties addTextProperties) {
                photo_editor_view.addSticker(new TextSticker(getApplicationContext(), addTextProperties));
            }

            @Override
            public void onBackButton()
            {
                if  (photo_editor_view.getStickers().isEmpty()){
                    onBackPressed();
                }
            }
        };
        textEditorDialogFragment.setOnTextEditorListener(textEditor);
    }

        @Override
    public void onToolSelected(ToolEditor toolType) {
        // Set first, so onBackPressed and the save handlers see the new tool even while an
        // AsyncTask for it is still loading.
        currentMode = toolType;
        switch (toolType) {
            case TEXT:
                slideUpSaveView();
                // Unlocked so the text stickers added in this mode can be moved; saving or
                // cancelling locks the view again.
                photo_editor_view.setLocked(false);

                openTextFragment();
                slideDown(recycler_view_tools);
                slideUp(constraint_layout_confirm_text);
                relative_layout_add_text.setVisibility(View.VISIBLE);
                break;

            case ADJUST:
                slideUpSaveView();


                image_view_compare_adjust.setVisibility(View.VISIBLE);
                // A fresh adapter starts every adjustment at its defaults; selecting index 0 and
                // passing its filter config to the editor makes the first option the active one.
                mAdjustAdapter = new AdjustAdapter(getApplicationContext(), this);
                recycler_view_adjust.setAdapter(mAdjustAdapter);
                mAdjustAdapter.setSelectedAdjust(0);
                photoEditor.setAdjustFilter(mAdjustAdapter.getFilterConfig());
                slideUp(constraint_layout_adjust);
                slideDown(recycler_view_tools);
                break;

            case FILTER:
                slideUpSaveView();

                // The filter panel opens only after LoadFilterBitmap has built its thumbnails,
                // which happens in that task's onPostExecute.
                new LoadFilterBitmap().execute();
                break;

            case STICKER:
                slideUpSaveView();

                photo_editor_view.setLocked(false);

                slideDown(recycler_view_tools);
                slideUp(constraint_layout_sticker);
                break;


            case EFFECT:
                slideUpSaveView();

                new LoadOverlayBitmap().execute();
                break;

            case CROP:
                // Crop, color splash and beauty open fragments on the current bitmap; the crop and
                // beauty results come back through finishCrop and onBeautySave.
                CropFragment.show(this, this, photo_editor_view.getCurrentBitmap());
                break;

            case COLOR:
                ColorSplashFragment.show(this, photo_editor_view.getCurrentBitmap());
                break;

            case PAINT:


                // showColorBrush already sets MODE_COLOR and drawing mode; the later calls repeat
                // that state after the layout changes.
                showColorBrush();
                photoEditor.setBrushDrawingMode(true);
                slideDown(recycler_view_tools);
                slideUp(constraint_layout_brush);

                slideUpSaveControl();
                toogleDrawBottomToolbar(true);

                // Anchors the photo wrapper above the brush panel so the image is not hidden
                // behind it; updateLayout then re-fits the preview into the smaller space.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraint_layout_root_view);
                constraintSet.connect(relative_layout_wrapper_photo.getId(), ConstraintSet.START, constraint_layout_root_view.getId(), ConstraintSet.START, 0);
                constraintSet.connect(relative_layout_wrapper_photo.getId(), ConstraintSet.BOTTOM, constraint_layout_brush.getId(), ConstraintSet.TOP, 0);
                constraintSet.connect(relative_layout_wrapper_photo.getId(), ConstraintSet.END, constraint_layout_root_view.getId(), ConstraintSet.END, 0);
                constraintSet.applyTo(constraint_layout_root_view);

                photoEditor.setBrushMode(BrushDrawingView.MODE_COLOR);
                updateLayout();


                break;
            case RATIO:
                // The ratio, splash, blur and mosaic tools first build the images their fragment
                // needs in an AsyncTask, behind the loading overlay.
                new ShowRatioFragment().execute();
                break;

            case SPLASH:
                // The flag picks the second image: true gives a black-and-white copy (splash),
                // false a blurred copy (blur).
                new ShowSplashFragment(true).execute();
                break;

            case BLUR:
                new ShowSplashFragment(false).execute();
                break;

            case MOSAIC:
                new ShowMosaicFragment().execute();
                break;

            case BEAUTY:
                BeautyFragment.show(this, photo_editor_view.getCurrentBitmap(), this);
                break;
        }
        // Runs for every tool, so no sticker stays selected when a tool opens.
        photo_editor_view.setHandlingSticker(null);
    }

    //----------------------------------------------------------------------------------------
    public void slideUp(View target) {
        // Moves the view from one height below its laid-out place back to that place; the height
        // is read when called, so a view not yet laid out does not move.
        ObjectAnimator.ofFloat(target, "translationY", target.getHeight(), 0).start();
    }

    /**
     * Despite their names, the four save-bar helpers do not animate: the two slideUp variants hide
     * the save bar and the two slideDown variants show it.
     */
    public void slideUpSaveView() {
        constraint_save_control.setVisibility(View.GONE);
    }
    public void slideUpSaveControl() {
        constraint_save_control.setVisibility(View.GONE);
    }
    public void slideDownSaveControl() {
        constraint_save_control.setVisibility(View.VISIBLE);
    }
    public void slideDownSaveView() {
        constraint_save_control.setVisibility(View.VISIBLE);
    }

    public void slideDown(View target) {
        // Moves the view from its laid-out place to one height below it, which puts a panel
        // sitting at the bottom of the screen out of sight.
        ObjectAnimator.ofFloat(target, "translationY", 0, target.getHeight()).start();
    }

    @Override
    public void onBackPressed() {
        // A null mode, set when the user confirms discard, makes back do nothing while the
        // activity finishes.
        if (currentMode != null) {
            try {
                switch (currentMode) {
                    case EFFECT:
                        // Cancelling the overlay panel resets the effect, drops the preview
                        // thumbnails and refreshes the list. The catch block below swallows the
                        // exception if that list has no adapter yet.
                        photoEditor.setFilterEffect("");
                        image_view_compare_overlay.setVisibility(View.GONE);
                        lstBitmapWithOverlay.clear();
                        slideUp(recycler_view_tools);
                        slideDown(constraint_layout_overlay);
                        slideDownSaveView();
                        recycler_view_overlay.getAdapter().notifyDataSetChanged();
                        currentMode = ToolEditor.NONE;
                        break;

                    case FILTER:
                        slideDown(constraint_layout_filter);
                        slideUp(recycler_view_tools);
                        slideDownSaveView();

                        photoEditor.setFilterEffect("");
                        image_view_compare_filter.setVisibility(View.GONE);
                        lstBitmapWithFilter.clear();
                        if (recycler_view_filter.getAdapter() != null)
                            recycler_view_filter.getAdapter().notifyDataSetChanged();
                        currentMode = ToolEditor.NONE;
                        break;

                    case STICKER:
                        // Three cases: with stickers placed and the list hidden, back throws every
                        // sticker away and leaves the mode; with stickers placed and the list
                        // open, it only hides the list and shows the add button; with no stickers,
                        // it leaves the mode and locks the view.
                        if (photo_editor_view.getStickers().size() > 0) {
                            if (relative_layout_add_sticker.getVisibility() == View.VISIBLE) {
                                photo_editor_view.getStickers().clear();
                                relative_layout_add_sticker.setVisibility(View.GONE);
                                photo_editor_view.setHandlingSticker(null);
                                slideUp(linear_layout_wrapper_sticker_list);
                                slideDown(constraint_layout_sticker);
                                slideUp(recycler_view_tools);
                                currentMode = ToolEditor.NONE;
                            } else {
                                slideDown(linear_layout_wrapper_sticker_list);

                                relative_layout_add_sticker.setVisibility(View.VISIBLE);
                            }
                        } else {
                            slideUp(linear_layout_wrapper_sticker_list);
                            slideDown(constraint_layout_sticker);
                            relative_layout_add_sticker.setVisibility(View.GONE);
                            photo_editor_view.setHandlingSticker(null);
                            slideUp(recycler_view_tools);
                            photo_editor_view.setLocked(true);
                            currentMode = ToolEditor.NONE;
                        }
                        slideDownSaveView();
                        break;

                    case TEXT:
                        // Cancelling text removes every sticker on the view, not only the ones
                        // added in this session.
                        if (!photo_editor_view.getStickers().isEmpty()) {
                            photo_editor_view.getStickers().clear();
                            photo_editor_view.setHandlingSticker(null);
                        }

                        slideDown(constraint_layout_confirm_text);
                        relative_layout_add_text.setVisibility(View.GONE);
                        photo_editor_view.setHandlingSticker(null);
                        slideUp(recycler_view_tools);
                        photo_editor_view.setLocked(true);
                        slideDownSaveView();
                        currentMode = ToolEditor.NONE;
                        break;

                    case ADJUST:
                        photoEditor.setFilterEffect("");
                        image_view_compare_adjust.setVisibility(View.GONE);
                        slideDown(constraint_layout_adjust);
                        slideUp(recycler_view_tools);
                        slideDownSaveView();
                        currentMode = ToolEditor.NONE;
                        break;

                    // For these modes and NONE no panel is open in this activity, so back asks
                    // whether to discard the whole edit.
                    case CROP:
                    case BLUR:
                    case MOSAIC:
                    case SPLASH:
                    case BEAUTY:
                    case NONE:
                        showDiscardDialog();
                        break;

                    // Cancelling paint turns drawing off, anchors the photo above the tool grid
                    // again and drops all unsaved strokes, then re-fits the preview.
                    case PAINT:

                        slideDown(constraint_layout_brush);
                        slideUp(recycler_view_tools);
                        slideDownSaveControl();

                        image_view_undo.setVisibility(View.GONE);
                        image_view_redo.setVisibility(View.GONE);
                        image_view_erase.setVisibility(View.GONE);


                        photoEditor.setBrushDrawingMode(false);
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(constraint_layout_root_view);
                        constraintSet.connect(relative_layout_wrapper_photo.getId(), ConstraintSet.START, constraint_layout_root_view.getId(), ConstraintSet.START, 0);
                        constraintSet.connect(relative_layout_wrapper_photo.getId(), ConstraintSet.BOTTOM, recycler_view_tools.getId(), ConstraintSet.TOP, 0);
                        constraintSet.connect(relative_layout_wrapper_photo.getId(), ConstraintSet.END, constraint_layout_root_view.getId(), ConstraintSet.END, 0);
                        constraintSet.applyTo(constraint_layout_root_view);
                        photoEditor.clearBrushAllViews();
                        slideDownSaveView();
                        currentMode = ToolEditor.NONE;
                        updateLayout();
                        break;

                    // Modes with no case, such as COLOR and RATIO, fall to the platform back
                    // handling.
                    default:
                        super.onBackPressed();
                        break;
                }
            } catch (Exception e) { e.printStackTrace();}

        }
    }

    //----------------------------------------------------------------------------------------
    private void showDiscardDialog() {
        // Confirming discard ends the activity without setting a result; Cancel only closes the
        // dialog and leaves the mode as it was.
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_discard_title)
                .setPositiveButton(R.string.discard, (dialog, which) -> {
                    currentMode = null;
                    finish();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    //----------------------------------------------------------------------------------------
    @Override
    public void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel) {
        // Moves the bar to the chosen model's stored intensity, for example 0.5 on a bar of max
        // 100 gives 50. The bar's listener then passes that value back to the model, when the
        // progress actually changes.
        seekbar_adjust.setProgress((int) (adjustModel.seekbarIntensity * seekbar_adjust.getMax()));
    }


    // Add emoji to EmojiView and hide View list emoji
    @Override
    public void addSticker(Bitmap bitmap) {
        // Adds the picked sticker, then hides the sticker list and shows the add button so the
        // user can place it or go back for another.
        photo_editor_view.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));

        slideDown(linear_layout_wrapper_sticker_list);
        relative_layout_add_sticker.setVisibility(View.VISIBLE);
    }

    //----------------------------------------------------------------------------------------
    @Override
    public void finishCrop(Bitmap bitmap) {
        // Cropping can change the image's size, so the preview is re-fitted with updateLayout.
        photo_editor_view.setImageSource(bitmap);
        currentMode = ToolEditor.NONE;
        updateLayout();
    }

    @Override
    public void onColorChanged(String color) { photoEditor.setBrushColor(Color.parseColor(color));}

    @Override
    public void ratioSavedBitmap(Bitmap bitmap) {
        // Same as crop: the new bitmap can have another aspect ratio, so the layout is re-fitted.
        photo_editor_view.setImageSource(bitmap);
        currentMode = ToolEditor.NONE;
        updateLayout();
    }

    @Override
    public void onMagicChanged(DrawBitmapModel item) { photoEditor.setBrushMagic(item); }

    @Override
    public void onSaveSplash(Bitmap bitmap) {
        // Splash, mosaic and beauty results replace the source and reset the mode without calling
        // updateLayout.
        photo_editor_view.setImageSource(bitmap);
        currentMode = ToolEditor.NONE;
    }

    @Override
    public void onSaveMosaic(Bitmap bitmap) {
        photo_editor_view.setImageSource(bitmap);
        currentMode = ToolEditor.NONE;
    }

    @Override
    public void onBeautySave(Bitmap bitmap) {
        photo_editor_view.setImageSource(bitmap);
        currentMode = ToolEditor.NONE;
    }

    //----------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 123 is handled; any other result code for it finishes the activity.
        if (requestCode == 123) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Decoding uses up its stream, so EXIF is read from a second one. Both are closed.
                try (InputStream is = getContentResolver().openInputStream(data.getData());
                     InputStream exifStream = getContentResolver().openInputStream(data.getData())) {
                    // If data or its Uri is null, or the image cannot be decoded, the catch below
                    // shows the error toast and leaves the current image in place.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);

                    int MAX_SIZE = 1280;
                    float w = bitmap.getWidth();
                    float h = bitmap.getHeight();
                    // Scales down so the longer side is at most 1280 px; for example 4000×3000
                    // gives scale 3.125 and a 1280×960 bitmap, while images already within 1280 px
                    // keep their size.
                    float scale = Math.max(w / MAX_SIZE, h / MAX_SIZE);

                    if (scale > 1.0f)
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (w / scale), (int) (h / scale), false);

                    int attr = ExifInterface.ORIENTATION_UNDEFINED;
                    ExifInterface exif = new ExifInterface(exifStream);
                    attr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // rotateBitmap can return the same bitmap for a normal orientation; only a new
                    // bitmap replaces the old one, which is then recycled, so the shown bitmap is
                    // never the recycled one.
                    Bitmap modifiedBmp = SystemUtil.rotateBitmap(bitmap, attr);

                    if (modifiedBmp != bitmap) {
                        bitmap.recycle();
                        bitmap = modifiedBmp;
                    }
                    photo_editor_view.setImageSource(bitmap);

                    updateLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                    MsgUtil.toastMsg(FortuneEditorActivity.this, "Error: Can not open image");
                }
            } else {
                finish();
            }
        }
    }

    //----------------------------------------------------------------------------------------
    public void updateLayout() {
        // Delayed 300 ms so the wrapper's height and the GL render viewport reflect the new image.
        // The editor is fitted to full width when the scaled height fits, and to full height
        // otherwise, always centred.
        photo_editor_view.postDelayed(() -> {
            try {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenWidth = size.x;

                int maxHeight = relative_layout_wrapper_photo.getHeight();
                int bitmapWidth = photo_editor_view.getGLSurfaceView().getRenderViewport().width;
                int bitmapHeight = photo_editor_view.getGLSurfaceView().getRenderViewport().height;
                // Height at full screen width: with a 1080 px screen and a 1280×960 image,
                // 1080×960/1280 = 810, so it fits a wrapper that is 810 px or taller.
                int realHeight = (int) (screenWidth * bitmapHeight / ((float) bitmapWidth));
                if (realHeight <= maxHeight) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    photo_editor_view.setLayoutParams(params);
                    photo_editor_view.setVisibility(View.VISIBLE);
                } else {
                    // Width at full wrapper height: a 960×1280 image in a 1200 px wrapper gets
                    // width 1200×960/1280 = 900.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (maxHeight * bitmapWidth / ((float) bitmapHeight)), ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    photo_editor_view.setLayoutParams(params);
                    photo_editor_view.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {e.printStackTrace();}
            // Outside the try, so the loading overlay is removed even when measuring fails.
            mLoading(false);
        }, 300);
    }

    /**
     * While loading, FLAG_NOT_TOUCHABLE stops the window from taking touches, so calls must be
     * paired or the screen stays blocked.
     */
    public void mLoading(boolean loading) {
        if (loading) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            relative_layout_loading.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            relative_layout_loading.setVisibility(View.GONE);
        }
    }


    /**
     * Inserts the file into the MediaStore image collection and broadcasts a scan request for it;
     * only a missing file is caught.
     */
    private void notifyMediaStoreScanner(Context context, File file) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------------------------------------------------------
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLoading(true);
        }

        /**
         * Decodes the file at strings[0] at full size, scales it so the longer side is at most
         * 1280 px, and applies its EXIF orientation.
         */
        @Override
        public Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;

            try {
                Uri uri = Uri.fromFile(new File(strings[0]));
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                int MAX_SIZE = 1280;

                float w = bitmap.getWidth();
                float h = bitmap.getHeight();
                float scale = Math.max(w / MAX_SIZE, h / MAX_SIZE);

                // The same bound as onActivityResult: a 3000×4000 file gives scale 3.125 and ends
                // up 960×1280.
                if (scale > 1.0f) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (w / scale), (int) (h / scale), false);
                }

                int attr = ExifInterface.ORIENTATION_UNDEFINED;

                // EXIF is read from the file itself, because getBitmap has already consumed its
                // own stream.
                ExifInterface exif = new ExifInterface(strings[0]);
                attr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // A new rotated bitmap replaces the scaled one, which is recycled; when no
                // rotation is needed the same instance comes back and is kept.
                Bitmap modifiedBmp = SystemUtil.rotateBitmap(bitmap, attr);

                if (modifiedBmp != bitmap) {
                    bitmap.recycle();
                    bitmap = modifiedBmp;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure yields null, which onPostExecute reports and still passes to
                // setImageSource.
                return null;
            }

            return  bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                MsgUtil.toastMsg(FortuneEditorActivity.this, "Error: Can not open image");
            }

            // Whether or not decoding worked, the result goes to the view and updateLayout runs,
            // which also hides the loading overlay.
            photo_editor_view.setImageSource(bitmap);

            updateLayout();
        }
    }

    /**
     * Writes the current bitmap to a file and finishes the activity with that file's path as its
     * result.
     */
    class SaveBitmap extends AsyncTask<Void, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLoading(true);
        }


        @Override
        public String doInBackground(Void... voids) {
            try {
                // The file name is the current time in the pattern yyyyMMdd_HHmmss; Locale.ENGLISH
                // keeps the digits ASCII on every device locale.
                File file = FileUtils.saveBitmapAsFile(FortuneEditorActivity.this,
                photo_editor_view.getCurrentBitmap(),
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()));


                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            mLoading(false);

            if (result == null) {
                Toast.makeText(getApplicationContext(),
                        "Oop! Something went wrong",
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                // The result reuses the launching intent with the absolute path in the data extra;
                // on failure a toast is shown and the editor stays open.
                Intent i = getIntent();
                i.putExtra("data",result);
                setResult(RESULT_OK,i);
                finish();
            }
        }


    }

    /**
     * Flattens the stickers into the source image by asking PhotoEditor for a composite bitmap.
     */
    class SaveStickerAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The GL preview is hidden while the composite is made and shown again in
            // onPostExecute.
            photo_editor_view.getGLSurfaceView().setAlpha(0);
            mLoading(true);
        }

        /**
         * An AtomicReference is used because the lambda cannot assign a local variable, and so
         * that the callback's write is seen by this thread. The outer loop asks again whenever
         * saveStickerAsBitmap throws, and the inner loop polls every 100 ms until the callback
         * has delivered. The thread waits with no time limit, so this never returns null.
         */
        @Override
        public Bitmap doInBackground(Void... voids) {
            AtomicReference<Bitmap> resultBitmap = new AtomicReference<>();
            while(resultBitmap.get() == null) {
                try {
                    photoEditor.saveStickerAsBitmap(bitmap -> {
                        resultBitmap.set(bitmap);
                    });

                    while (resultBitmap.get() == null) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }

            return resultBitmap.get();


        }

        @Override
        public void onPostExecute(Bitmap result) {
            // Once the stickers are part of the source bitmap they are removed from the view so
            // they are not drawn twice.
            photo_editor_view.setImageSource(result);
            photo_editor_view.getStickers().clear();
            photo_editor_view.getGLSurfaceView().setAlpha(1);
            mLoading(false);
            updateLayout();

        }
    }

    /**
     * Captures the GL preview, filter or adjustment included, and makes the capture the new
     * source.
     */
    class SaveFilterAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLoading(true);
        }


        @Override
        public Bitmap doInBackground(Void... voids) {
            AtomicReference<Bitmap> resultBitmap = new AtomicReference<>();

            // The callback fills the reference; this thread then checks it every 100 ms with no
            // time limit, so the task ends only once a bitmap has been delivered.
            photo_editor_view.saveGLSurfaceViewAsBitmap(bitmap -> {
                resultBitmap.set(bitmap);
            });

            while (resultBitmap.get() == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return resultBitmap.get();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // After the captured bitmap becomes the source, the effect set on the view is replaced
            // by passing an empty name, and the overlay is removed.
            photo_editor_view.setImageSource(result);
            photo_editor_view.setFilterEffect("");
            mLoading(false);
        }
    }


    class ShowRatioFragment extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLoading(true);

        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // Builds a blurred copy of the current image, with 5.0f passed as the blur argument,
            // off the UI thread; the ratio fragment receives it together with the unblurred
            // bitmap.
            return FilterUtils.getBlurImageFromBitmap(photo_editor_view.getCurrentBitmap(), 5.0f);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            mLoading(false);
            // Results of the ratio fragment come back through ratioSavedBitmap.
            RatioFragment.show(FortuneEditorActivity.this, FortuneEditorActivity.this, photo_editor_view.getCurrentBitmap(), result);
        }
    }

    class LoadFilterBitmap extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLoading(true);
        }

        @Override
        public Void doInBackground(Void... voids) {
            lstBitmapWithFilter.clear();
            // Previews are made from a 100×100 thumbnail of the current image, one per filter
            // config; the list is cleared first so reopening does not append duplicates.
            lstBitmapWithFilter.addAll(FilterUtils.getLstBitmapWithFilter(ThumbnailUtils.extractThumbnail(photo_editor_view.getCurrentBitmap(), 100, 100)));
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            // A new adapter is made on each opening, pairing the previews with
            // FilterUtils.FILTERS_CONFIGS, and selections reach onFilterSelected.
            recycler_view_filter.setAdapter(new FilterAdapter(lstBitmapWithFilter, FortuneEditorActivity.this, getApplicationContext(), Arrays.asList(FilterUtils.FILTERS_CONFIGS)));

            slideDown(recycler_view_tools);
            slideUp(constraint_layout_filter);
            image_view_compare_filter.setVisibility(View.VISIBLE);

            // Full intensity on opening; through the bar's listener this sets intensity 1.0.
            seekbar_filter.setProgress(100);
            mLoading(false);
        }
    }

    class LoadOverlayBitmap extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLoading(true);
        }

        @Override
        public Void doInBackground(Void... voids) {
            lstBitmapWithOverlay.clear();
            // Same as the filter previews but with the overlay effects, drawn on a 100×100
            // thumbnail.
            lstBitmapWithOverlay.addAll(FilterUtils.getLstBitmapWithOverlay(ThumbnailUtils.extractThumbnail(photo_editor_view.getCurrentBitmap(), 100, 100)));
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {

            // Overlay picks also arrive in onFilterSelected; because currentMode is EFFECT there,
            // the intensity is set to 0.7 when one is chosen.
            recycler_view_overlay.setAdapter(new FilterAdapter(lstBitmapWithOverlay, FortuneEditorActivity.this, getApplicationContext(), Arrays.asList(FilterUtils.EFFECTS_CONFIGS)));
            slideDown(recycler_view_tools);
            slideUp(constraint_layout_overlay);

            image_view_compare_overlay.setVisibility(View.VISIBLE);

            seekbar_overlay.setProgress(100);
            mLoading(false);
        }
    }
    //----------------------------------------------------------------------------------------
    class ShowSplashFragment extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        /**
         * Chooses the second image built in the background and the fragment slot it goes to.
         */
        boolean isSplash;
        public ShowSplashFragment(boolean isSplash) {
            this.isSplash = isSplash;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            // The first list entry is the current bitmap itself, not a copy.
            Bitmap result = photo_editor_view.getCurrentBitmap();

            List<Bitmap> lstBitmap = new ArrayList<>();
            lstBitmap.add(result);
            if (isSplash)
                lstBitmap.add(FilterUtils.getBlackAndWhiteImageFromBitmap(result));
            else
                lstBitmap.add(FilterUtils.getBlurImageFromBitmap(result, 3.0f));
            return lstBitmap;
        }

        @Override
        public void onPostExecute(List<Bitmap> result) {
            // The splash fragment gets the black-and-white image in its last image slot and null
            // for the blurred one; blur mode is the reverse. Either way its result returns through
            // onSaveSplash.
            if (isSplash)
                SplashFragment.show(FortuneEditorActivity.this, result.get(0), null, result.get(1), FortuneEditorActivity.this, true);
            else
                SplashFragment.show(FortuneEditorActivity.this, result.get(0), result.get(1), null, FortuneEditorActivity.this, false);
            mLoading(false);
        }
    }


    /**
     * Builds a copy of the current image and a blurred copy, with 8.0f passed as the blur
     * argument, then opens the mosaic fragment on them.
     */
    class ShowMosaicFragment extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            List<Bitmap> lstBitmap = new ArrayList<>();
            // A clone rather than the live bitmap is passed, so the fragment works on its own
            // copy.
            lstBitmap.add(FilterUtils.cloneBitmap(photo_editor_view.getCurrentBitmap()));
            lstBitmap.add(FilterUtils.getBlurImageFromBitmap(photo_editor_view.getCurrentBitmap(), 8.0f));

            return lstBitmap;
        }

        @Override
        public void onPostExecute(List<Bitmap> result) {
            mLoading(false);
            // The fragment's result comes back through onSaveMosaic, which replaces the source and
            // resets the mode.
            MosaicFragment.show(FortuneEditorActivity.this, result.get(0), result.get(1), FortuneEditorActivity.this);
        }
    }
}
