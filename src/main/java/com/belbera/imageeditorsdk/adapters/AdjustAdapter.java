/*
 * Lists eight adjust controls and turns their settings into one renderer config string. Each
 * AdjustModel maps its stored bar position onto its own min, neutral and max values and formats
 * the result into its term. Any change re-sends the terms of every model, not just the one that
 * moved, so earlier settings persist while the user switches controls. A tap goes through
 * setSelectedAdjust, which moves the highlight and hands the model to the AdjustListener.
 */
package com.belbera.imageeditorsdk.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.clicklistener.AdjustListener;
import com.belbera.imageeditorsdk.editor.PhotoEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The adjust controls. Each model keeps its bar position (0..1, neutral 0.5) and turns it into one
 * "@adjust" term of the renderer config; getFilterConfig chains the terms of all models.
 */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.ViewHolder> {

    /**
     * Non-static inner class, so each model holds its adapter; the package-private constructor
     * means models are built here, in the adapter's constructor.
     */
    public class AdjustModel {
        public final String name;
        public final int icon;
        /** The term with %s where the value goes, e.g. "@adjust brightness %s". */
        private final String term;
        /**
         * originValue is the value at bar position 0.5, and it need not sit midway between min and
         * max; for example, Brightness runs -0.5..0..0.5.
         */
        private final float minValue, originValue, maxValue;
        /** Bar position 0..1; 0.5 is the neutral value. */
        public float seekbarIntensity = 0.5f;

        AdjustModel(String name, int icon, String term, float minValue, float originValue, float maxValue) {
            this.name = name;
            this.icon = icon;
            this.term = term;
            this.minValue = minValue;
            this.originValue = originValue;
            this.maxValue = maxValue;
        }

        /** The value for the bar position: the lower half spans min..origin, the upper origin..max. */
        public float getValue() {
            // Positions are not clamped, so a position outside 0..1 extrapolates past min or max.
            // Contrast (0.5, 1, 1.5) at position 0.25 gives 0.5 + 0.5 * 0.25 * 2 = 0.75.
            if (seekbarIntensity <= 0.5f) {
                return minValue + (originValue - minValue) * seekbarIntensity * 2f;
            }
            // Contrast at position 0.75 gives 1 + 0.5 * (0.75 - 0.5) * 2 = 1.25, and position 1
            // gives 1.5.
            return originValue + (maxValue - originValue) * (seekbarIntensity - 0.5f) * 2f;
        }

        /** Stores the bar position and, when apply is set, sends the whole config to the editor. */
        public void setSeekBarIntensity(PhotoEditor photoEditor, float intensity, boolean apply) {
            // With apply false, the position is only stored; the editor gets it with the next
            // applied change, because every config carries all models.
            seekbarIntensity = intensity;
            if (apply) {
                photoEditor.setAdjustFilter(getFilterConfig());
            }
        }

        String getTerm() {
            // Locale.US keeps the decimal separator a dot on every device. For example, Shadow at
            // position 0.75 is 0 + 100 * 0.25 * 2 = 50, which gives "@adjust shadowhighlight 50.00
            // 0".
            return String.format(Locale.US, term, String.format(Locale.US, "%.2f", getValue()));
        }
    }

    private final Context context;
    private final AdjustListener adjustListener;
    private final List<AdjustModel> adjustModels = new ArrayList<>();
    /**
     * Starts at 0, so Brightness is the first selected control.
     */
    private int selectedIndex;

    public AdjustAdapter(Context context, AdjustListener adjustListener) {
        this.context = context;
        this.adjustListener = adjustListener;
        // List order is both the display order and the order of terms in the config. Shadow and
        // Highlight both emit a shadowhighlight term, and Warmth and Tint both emit a whitebalance
        // term. Each of these terms fixes the other parameter at the partner's origin value.
        adjustModels.add(new AdjustModel("Brightness", R.drawable.ic_adjust_brightness, "@adjust brightness %s", -0.5f, 0f, 0.5f));
        adjustModels.add(new AdjustModel("Contrast", R.drawable.ic_adjust_contrast, "@adjust contrast %s", 0.5f, 1f, 1.5f));
        adjustModels.add(new AdjustModel("Saturation", R.drawable.ic_adjust_saturation, "@adjust saturation %s", 0f, 1f, 2f));
        adjustModels.add(new AdjustModel("Exposure", R.drawable.ic_adjust_exposure, "@adjust exposure %s", -1f, 0f, 1f));
        adjustModels.add(new AdjustModel("Shadow", R.drawable.ic_adjust_shadow, "@adjust shadowhighlight %s 0", -100f, 0f, 100f));
        adjustModels.add(new AdjustModel("Highlight", R.drawable.ic_adjust_highlight, "@adjust shadowhighlight 0 %s", -100f, 0f, 100f));
        adjustModels.add(new AdjustModel("Warmth", R.drawable.ic_adjust_warmth, "@adjust whitebalance %s 1", -1f, 0f, 1f));
        adjustModels.add(new AdjustModel("Tint", R.drawable.ic_adjust_tint, "@adjust whitebalance 0 %s", 0f, 1f, 2f));
    }

    public AdjustModel getCurrentAdjustModel() {
        return adjustModels.get(selectedIndex);
    }

    /** Selects the model and tells the listener, which puts the bar at its position. */
    public void setSelectedAdjust(int index) {
        selectedIndex = index;
        // Rebinds every item so the previous highlight is cleared. The listener is called even
        // when the same index is tapped again.
        notifyDataSetChanged();
        adjustListener.onAdjustSelected(getCurrentAdjustModel());
    }

    /** One term per model, from its current value, e.g. "@adjust brightness 0.00 @adjust contrast 1.00 ...". */
    public String getFilterConfig() {
        StringBuilder config = new StringBuilder();
        for (AdjustModel model : adjustModels) {
            // A space goes only between terms, so the string has no leading or trailing space.
            if (config.length() > 0) {
                config.append(' ');
            }
            config.append(model.getTerm());
        }
        return config.toString();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adjust, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdjustModel model = adjustModels.get(position);
        holder.icon.setImageResource(model.icon);
        // The selected item is drawn fully opaque with cyan text; all others get half alpha and
        // white text.
        holder.icon.setAlpha(position == selectedIndex ? 1f : 0.5f);
        holder.name.setText(model.name);
        holder.name.setTextColor(position == selectedIndex ? Color.CYAN : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return adjustModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_view_adjust_icon);
            name = itemView.findViewById(R.id.text_view_adjust_name);
            itemView.setOnClickListener(v -> setSelectedAdjust(getLayoutPosition()));
        }
    }
}
