/*
 * Supplies one tab per page of the ViewPager's adapter and takes that count live from the pager.
 * Each tab shows the first asset of its sticker page and a background colour that depends on
 * whether RecyclerTabLayout marked it. A tap moves the pager, and the pager's page events then
 * mark the tab through RecyclerTabLayout.
 */
package com.belbera.imageeditorsdk.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.sticker.AssetStickes;

import java.io.IOException;
import java.io.InputStream;

/** One tab per sticker page, showing the page's first sticker; a tap opens the page. */
public class TabAdapter extends RecyclerTabLayout.Adapter<TabAdapter.ViewHolder> {

    private final Context context;

    public TabAdapter(ViewPager viewPager, Context context) {
        super(viewPager);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // AssetStickes.page(position) must return a non-empty list, since its first entry is
        // opened. The icon is decoded again on each bind.
        try (InputStream in = context.getAssets().open(AssetStickes.page(position).get(0))) {
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // Clearing the image keeps a recycled holder from showing another tab's icon when the
            // asset cannot be opened.
            holder.imageView.setImageBitmap(null);
        }
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, position == getCurrentIndicatorPosition()
                ? R.color.sticker_tab_selected : R.color.sticker_tab_unselected));
    }

    @Override
    public int getItemCount() {
        // Zero tabs until the pager has an adapter.
        return mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_tab_icon);
            // setCurrentItem triggers the pager's onPageSelected, and RecyclerTabLayout then marks
            // and scrolls to this tab.
            itemView.setOnClickListener(v -> getViewPager().setCurrentItem(getAdapterPosition()));
        }
    }
}
