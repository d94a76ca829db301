/*
 * Keeps one selected index over a fixed table of fifteen hex colours and rebuilds each swatch
 * drawable on bind. Because of that, the ring follows the index after any rebind. The tap path and
 * setSelectedColorIndex both report COLORS[index] to the BrushColorListener; only the tap path
 * also rebinds.
 */
package com.belbera.imageeditorsdk.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.clicklistener.BrushColorListener;
import com.belbera.imageeditorsdk.utils.SystemUtil;

/**
 * Brush colour swatches; the selected one has a white ring. A tap reports "#RRGGBB".
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    /**
     * Display order. Each entry must be parseable by Color.parseColor. Index 0 (white) is selected
     * before any tap, because selectedColorIndex starts at 0.
     */
    private static final String[] COLORS = {
            "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3", "#00BCD4",
            "#009688", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548", "#9E9E9E"};

    private final Context context;
    private final BrushColorListener brushColorListener;
    /**
     * 3 dp converted to pixels once. Unselected swatches use a 1-pixel grey stroke instead.
     */
    private final int ringWidth;
    private int selectedColorIndex;

    public ColorAdapter(Context context, BrushColorListener brushColorListener) {
        this.context = context;
        this.brushColorListener = brushColorListener;
        this.ringWidth = SystemUtil.dpToPx(context, 3);
    }

    /** Selects a swatch and applies its colour as a tap does; the caller notifies the adapter. */
    public void setSelectedColorIndex(int selectedColorIndex) {
        this.selectedColorIndex = selectedColorIndex;
        // The index must be in 0..COLORS.length - 1, because it is used directly as an array
        // index.
        brushColorListener.onColorChanged(COLORS[selectedColorIndex]);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brush_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A new drawable per bind, so recycled holders never share or keep a previous swatch's
        // colour or stroke.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(Color.parseColor(COLORS[position]));
        swatch.setStroke(position == selectedColorIndex ? ringWidth : 1,
                position == selectedColorIndex ? Color.WHITE : Color.GRAY);
        holder.swatch.setBackground(swatch);
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View swatch;

        ViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.view_brush_color);
            itemView.setOnClickListener(v -> {
                selectedColorIndex = getLayoutPosition();
                brushColorListener.onColorChanged(COLORS[selectedColorIndex]);
                // Rebinds every item after reporting, so the old ring disappears and the new one
                // appears.
                notifyDataSetChanged();
            });
        }
    }
}
