/*
 * Shows filter previews with their names, holding the caller's bitmap and bean lists by reference
 * rather than copying them. The item count follows the bitmap list, so bean i must exist for every
 * bitmap i. A tap stores the position, sends that bean's config to the FilterListener and rebinds
 * so only the tapped name is cyan.
 */
package com.belbera.imageeditorsdk.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.clicklistener.FilterListener;
import com.belbera.imageeditorsdk.utils.FilterUtils;

import java.util.List;

/**
 * A row of previews (bitmap i belongs to filterBeans i) with their names; a tap reports the
 * config and marks the item.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final List<Bitmap> bitmaps;
    private final FilterListener filterListener;
    private final Context context;
    private final List<FilterUtils.FilterBean> filterBeans;
    /**
     * Item 0 is highlighted before any tap, but the listener is not told about it.
     */
    private int selectedIndex = 0;

    public FilterAdapter(List<Bitmap> bitmaps, FilterListener filterListener, Context context, List<FilterUtils.FilterBean> filterBeans) {
        this.bitmaps = bitmaps;
        this.filterListener = filterListener;
        this.context = context;
        this.filterBeans = filterBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both lists are read at the same position, so filterBeans must be at least as long as
        // bitmaps.
        holder.thumbnail.setImageBitmap(bitmaps.get(position));
        holder.name.setText(filterBeans.get(position).getName());
        holder.name.setTextColor(position == selectedIndex ? Color.CYAN : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        // The activity clears the bitmap list when the tool closes.
        return bitmaps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_view_filter_preview);
            name = itemView.findViewById(R.id.text_view_filter_name);
            itemView.setOnClickListener(v -> {
                selectedIndex = getLayoutPosition();
                // The config goes out before the rebind. The listener gets the bean's config
                // string, not its display name.
                filterListener.onFilterSelected(filterBeans.get(selectedIndex).getConfig());
                notifyDataSetChanged();
            });
        }
    }
}
