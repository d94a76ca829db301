/*
 * bindViews shows a mutable copy of the photo and builds the mosaic version once. Two labels pick
 * whether strokes reveal the mosaic or the blurred bitmap given to show, starting with the mosaic.
 * BrushSize ties the seek bar to the view's brush size. save hands on the painted copy, and the
 * photo given to show is not changed.
 */
package com.belbera.imageeditorsdk.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belbera.imageeditorsdk.R;

/**
 * Finger strokes turn what they cover into mosaic blocks or into the blurred copy, as chosen, with
 * the brush size of the bar.
 */
public class MosaicFragment extends PhotoToolDialog {
    private MosaicDialogListener listener;
    private Bitmap photo, blurred;
    private PhotoToolView mosaicView;

    public interface MosaicDialogListener {
        void onSaveMosaic(Bitmap bitmap);
    }

    public static MosaicFragment show(AppCompatActivity activity, Bitmap photo, Bitmap blurred, MosaicDialogListener listener) {
        MosaicFragment fragment = new MosaicFragment();
        fragment.photo = photo;
        fragment.blurred = blurred;
        fragment.listener = listener;
        return fragment.showOn(activity);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_mosaic;
    }

    @Override
    void bindViews(View view) {
        mosaicView = new PhotoToolView(getContext(), photo.copy(Bitmap.Config.ARGB_8888, true));
        ((ViewGroup) view.findViewById(R.id.frame_layout_tool)).addView(mosaicView);
        Bitmap mosaic = mosaic(photo);
        TextView textMosaic = view.findViewById(R.id.text_view_mosaic);
        TextView textBlur = view.findViewById(R.id.text_view_blur);
        View.OnClickListener choose = v -> {
            // Both labels are set each time, so only the clicked one shows as selected.
            textMosaic.setSelected(v == textMosaic);
            textBlur.setSelected(v == textBlur);
            mosaicView.setReveal(v == textMosaic ? mosaic : blurred);
        };
        textMosaic.setOnClickListener(choose);
        textBlur.setOnClickListener(choose);
        // Runs the listener by hand so the mosaic is chosen and marked before any touch.
        choose.onClick(textMosaic);
        BrushSize.bind(view.findViewById(R.id.seekbar_brush_size), mosaicView);
    }

    @Override
    void save() {
        listener.onSaveMosaic(mosaicView.photo);
    }

    /** The photo in square blocks of one colour, about 40 along its longest side. */
    static Bitmap mosaic(Bitmap photo) {
        // For 4000 by 3000 the blocks are 100, giving a 40 by 30 image that is scaled back up 100
        // times without filtering, which keeps the blocks hard-edged. Rounding the small size up
        // can make the result up to a block minus one pixel larger than the photo.
        int block = Math.max(2, Math.max(photo.getWidth(), photo.getHeight()) / 40);
        Bitmap small = Bitmap.createScaledBitmap(photo, (photo.getWidth() + block - 1) / block,
                (photo.getHeight() + block - 1) / block, true);
        return Bitmap.createScaledBitmap(small, small.getWidth() * block, small.getHeight() * block, false);
    }

    /** Brush sizes of the bar, in dp: 8 at its start, 88 at its end. */
    static class BrushSize implements SeekBar.OnSeekBarChangeListener {
        private final PhotoToolView view;

        private BrushSize(PhotoToolView view) {
            this.view = view;
        }

        static void bind(SeekBar seekBar, PhotoToolView view) {
            BrushSize brushSize = new BrushSize(view);
            seekBar.setOnSeekBarChangeListener(brushSize);
            // Applies the bar's current position at once, so the brush has a size before the first
            // stroke.
            brushSize.onProgressChanged(seekBar, seekBar.getProgress(), false);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // At max 100 and progress 50 this is 48dp, or 96 px at density 2.
            view.brushSize = (8 + 80 * progress / (float) seekBar.getMax()) * view.getResources().getDisplayMetrics().density;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
