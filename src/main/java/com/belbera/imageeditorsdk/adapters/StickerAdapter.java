/*
 * Shows one page of stickers from the app's assets. Each file is decoded by its path on every bind
 * and again on a tap, so bitmaps are never cached between uses. A tap passes the freshly decoded
 * bitmap to the OnClickStickerListener, skipping any file that fails to decode.
 */
package com.belbera.imageeditorsdk.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** One page of stickers; a tap hands the decoded asset to the listener. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    public interface OnClickStickerListener {
        void addSticker(Bitmap bitmap);
    }

    private final Context context;
    /**
     * Asset-relative paths, as AssetManager.open expects.
     */
    private final List<String> paths;
    private final OnClickStickerListener listener;

    public StickerAdapter(Context context, List<String> paths, int page, OnClickStickerListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    private Bitmap load(String path) {
        // The try-with-resources block closes the stream on both success and failure. Besides the
        // IOException case, decodeStream also returns null when the data is not a decodable image.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null bitmap leaves the image view empty rather than showing a recycled holder's old
        // sticker.
        holder.imageView.setImageBitmap(load(paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_item_sticker);
            itemView.setOnClickListener(v -> {
                Bitmap bitmap = load(paths.get(getAdapterPosition()));
                // The listener only ever receives a non-null bitmap; failed loads are ignored
                // silently.
                if (bitmap != null) listener.addSticker(bitmap);
            });
        }
    }
}
