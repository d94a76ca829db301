/*
 * The editor's fixed tool bar of thirteen items, built from three parallel arrays so that position
 * i shows ICONS[i] and NAMES[i] and reports TOOLS[i]. No selection state is kept: each tap just
 * passes the tool enum to OnItemSelected.
 */
package com.belbera.imageeditorsdk.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.tool.ToolEditor;

/**
 * The editor's tool bar: one item (icon and name) per tool; a tap reports the tool.
 */
public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ViewHolder> {

    public interface OnItemSelected {
        void onToolSelected(ToolEditor toolType);
    }

    /**
     * TOOLS, NAMES and ICONS must keep the same length and order. The item count comes from TOOLS,
     * so a shorter NAMES or ICONS array throws on bind, and a reordering mislabels a tool.
     */
    private static final ToolEditor[] TOOLS = {
            ToolEditor.CROP, ToolEditor.RATIO, ToolEditor.FILTER, ToolEditor.EFFECT, ToolEditor.ADJUST,
            ToolEditor.PAINT, ToolEditor.STICKER, ToolEditor.TEXT, ToolEditor.SPLASH, ToolEditor.BLUR,
            ToolEditor.MOSAIC, ToolEditor.BEAUTY, ToolEditor.COLOR};
    private static final String[] NAMES = {
            "Crop", "Ratio", "Filter", "Effect", "Adjust", "Paint", "Sticker", "Text", "Splash", "Blur",
            "Mosaic", "Beauty", "Color"};
    private static final int[] ICONS = {
            R.drawable.ic_tool_crop, R.drawable.ic_tool_ratio, R.drawable.ic_tool_filter,
            R.drawable.ic_tool_effect, R.drawable.ic_tool_adjust, R.drawable.ic_tool_paint,
            R.drawable.ic_tool_sticker, R.drawable.ic_tool_text, R.drawable.ic_tool_splash,
            R.drawable.ic_tool_blur, R.drawable.ic_tool_mosaic, R.drawable.ic_tool_beauty,
            R.drawable.ic_tool_color};

    private final OnItemSelected onItemSelected;

    public ToolsAdapter(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editor_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The icon and name come from the parallel arrays at the same position as the tool
        // reported on a tap.
        holder.icon.setImageResource(ICONS[position]);
        holder.name.setText(NAMES[position]);
    }

    @Override
    public int getItemCount() {
        return TOOLS.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_view_tool_icon);
            name = itemView.findViewById(R.id.text_view_tool_name);
            // The layout position indexes TOOLS directly, so the reported tool matches the icon
            // and name bound at that position.
            itemView.setOnClickListener(v -> onItemSelected.onToolSelected(TOOLS[getLayoutPosition()]));
        }
    }
}
