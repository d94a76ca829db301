/*
 * Shows a row of crop aspect-ratio buttons in a RecyclerView and reports which ratio the user
 * picks. Each constructor fills the ratio list and preselects its first entry. Binding draws the
 * selected or unselected icon, depending on whether the row index equals lastSelectedView. A tap
 * updates selectedRatio and lastSelectedView together, notifies the listener, then redraws every
 * row. The index and the selected ratio start in step at entry 0, because lastSelectedView
 * defaults to 0.
 */
package com.belbera.imageeditorsdk.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.custom.RatioCustom;
import com.steelkiwi.cropiwa.AspectRatio;

import java.util.Arrays;
import java.util.List;

public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.ViewHolder> {

    /**
     * Ratio handed to the listener on the last tap. It starts as the first list entry, so it
     * matches the default lastSelectedView of 0.
     */
    public RatioCustom selectedRatio;
    public AspectRatioAdapter() {
        // The assignment inside the parentheses stores the list in ratios and then takes its first
        // element, the 10:10 entry, as the initial selection. Arrays.asList gives a fixed-size
        // list, so adding or removing ratios later throws; change the set here instead.
        selectedRatio = (ratios = Arrays.asList(
                new RatioCustom(10, 10, R.drawable.ic_crop_free, R.drawable.ic_crop_free_selected),
                new RatioCustom(1, 1, R.drawable.ic_instagram1_1, R.drawable.ic_instagram1_1_selected),
                new RatioCustom(4, 3, R.drawable.ic_facebook4_3, R.drawable.ic_facebook4_3_selected),
                new RatioCustom(3, 4, R.drawable.ic_crop_3_4, R.drawable.ic_crop_3_4_selected),
                new RatioCustom(5, 4,  R.drawable.ic_crop_5_4, R.drawable.ic_crop_5_4_selected),
                new RatioCustom(4, 5, R.drawable.ic_instagram4_5, R.drawable.ic_instagram4_5_selelcted),
                new RatioCustom(3, 2, R.drawable.ic_crop_3_2, R.drawable.ic_crop_3_2_selected),
                new RatioCustom(2, 3, R.drawable.ic_pinterest2_3, R.drawable.ic_pinterest2_3_selected),
                new RatioCustom(9, 16, R.drawable.ic_crop_9_16, R.drawable.ic_crop_9_16_selected),
                new RatioCustom(16, 9, R.drawable.ic_crop_16_9, R.drawable.ic_crop_16_9_selected)))
                .get(0);
    }

    // The flag is not consulted; this constructor always builds the list without the free ratio.
    public AspectRatioAdapter(boolean isHaveFreeRatio){
        // Same pattern with nine entries starting at 1:1, which therefore becomes the initial
        // selection and is drawn selected at position 0.
        selectedRatio = (ratios = Arrays.asList(
                new RatioCustom(1, 1, R.drawable.ic_instagram1_1, R.drawable.ic_instagram1_1_selected),
                new RatioCustom(4, 3, R.drawable.ic_facebook4_3, R.drawable.ic_facebook4_3_selected),
                new RatioCustom(3, 4, R.drawable.ic_crop_3_4, R.drawable.ic_crop_3_4_selected),
                new RatioCustom(5, 4,  R.drawable.ic_crop_5_4, R.drawable.ic_crop_5_4_selected),
                new RatioCustom(4, 5, R.drawable.ic_instagram4_5, R.drawable.ic_instagram4_5_selelcted),
                new RatioCustom(3, 2, R.drawable.ic_crop_3_2, R.drawable.ic_crop_3_2_selected),
                new RatioCustom(2, 3, R.drawable.ic_pinterest2_3, R.drawable.ic_pinterest2_3_selected),
                new RatioCustom(9, 16, R.drawable.ic_crop_9_16, R.drawable.ic_crop_9_16_selected),
                new RatioCustom(16, 9, R.drawable.ic_crop_16_9, R.drawable.ic_crop_16_9_selected)))
                .get(0);
    }

    /**
     * Index of the row drawn with its selected icon; as an int field it starts at 0.
     */
    public int lastSelectedView;
    public List<RatioCustom> ratios;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_crop, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the icon changes between states, and both drawables come from the RatioCustom at
        // this position.
        RatioCustom feature = ratios.get(position);
        if (position == lastSelectedView) {
            holder.ratioView.setImageResource(feature.getSelectedIem());
        } else {
            holder.ratioView.setImageResource(feature.getUnselectItem());
        }
    }

    /**
     * Changes only which row is drawn as selected on later binds. selectedRatio is left as is and
     * no redraw is requested here, so the caller decides when rows refresh.
     */
    public void setLastSelectedView(int lastSelectedView) {
        this.lastSelectedView = lastSelectedView;
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ratioView;

        public ViewHolder(View view) {
            super(view);
            this.ratioView = view.findViewById(R.id.image_view_aspect_ratio);
            this.ratioView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected does nothing, so the listener fires only on
            // a real change.
            if (lastSelectedView != getAdapterPosition()) {
                selectedRatio = ratios.get(getAdapterPosition());
                lastSelectedView = getAdapterPosition();
                if (listener != null) {
                    // A RatioCustom is passed where an AspectRatio is expected, so RatioCustom
                    // must be an AspectRatio subtype.
                    listener.onNewAspectRatioSelected(selectedRatio);
                }
                // Rebinding every row lets the previously selected row switch back to its
                // unselected icon. For example, tapping row 3 after row 0 redraws both.
                notifyDataSetChanged();
            }
        }
    }

    public interface OnNewSelectedListener {
        void onNewAspectRatioSelected(AspectRatio newRatio);

    }

    /**
     * A null listener is allowed: taps still update the selection but notify no one.
     */
    public OnNewSelectedListener listener;

    public void setListener(OnNewSelectedListener listener) {
        this.listener = listener;
    }
}
