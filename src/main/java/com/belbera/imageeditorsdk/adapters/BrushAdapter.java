/*
 * Shows the magic brushes as circular icons in a RecyclerView, outlines the chosen one and passes
 * its model to a BrushMagicListener on tap. The brush models live in a static list shared by all
 * adapters. The constructor calls lstDrawBitmapModel, which fills the list on first use and
 * returns it unchanged afterwards. Binding sets each icon from its model's main drawable and gives
 * a 2dp border only to the row at selectedColorIndex. A tap moves that index, reports the model
 * and redraws all rows.
 */
package com.belbera.imageeditorsdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.clicklistener.BrushMagicListener;
import com.belbera.imageeditorsdk.editor.DrawBitmapModel;
import com.belbera.imageeditorsdk.utils.SystemUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.ViewHolder> {

    /**
     * Row that gets the border. It starts at 0, so the first brush is outlined before any tap.
     */
    public int selectedColorIndex;
    public BrushMagicListener brushMagicListener;
    /**
     * Static, so the list outlives any adapter, and every instance, as well as any code reading
     * BrushAdapter.drawBitmapModels, sees the same models.
     */
    public static List<DrawBitmapModel> drawBitmapModels = new ArrayList<>();
    private Context context;

    private int borderSize = 0;

    /**
     * brushMagicListener must not be null, because the tap handler calls it without a check.
     */
    public BrushAdapter(Context context, BrushMagicListener brushMagicListener) {
        this.context = context;
        // Computed once here so every bind reuses the same pixel width for the selected outline.
        this.borderSize = SystemUtil.dpToPx(this.context, 2);
        this.brushMagicListener = brushMagicListener;
        // Reassigning the static field with the method's result keeps the same list object once it
        // is built, because the method returns the existing list when it is non-empty.
        drawBitmapModels = lstDrawBitmapModel(context);
    }

    @NonNull
    @Override
    public BrushAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brush, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BrushAdapter.ViewHolder holder, int position) {
        holder.magicBrush.setImageResource(drawBitmapModels.get(position).getMainIcon());

        // Both branches set the width because ViewHolders are recycled: a view that once showed
        // the selected brush must have its border cleared when rebound to another position.
        if (selectedColorIndex == position) {
            holder.magicBrush.setBorderWidth(borderSize);
        } else {
            holder.magicBrush.setBorderWidth(0);
        }
    }

    /**
     * Only stores the index. The outline moves on the next bind, so the caller must refresh the
     * rows for it to show.
     */
    public void setSelectedColorIndex(int selectedColorIndex) {
        this.selectedColorIndex = selectedColorIndex;
    }

    @Override
    public int getItemCount() {
        // The size comes from the static list, so every adapter shows all thirteen brushes.
        return drawBitmapModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView magicBrush;

        ViewHolder(View itemView) {
            super(itemView);
            this.magicBrush = itemView.findViewById(R.id.circle_image_view_brush);
            this.magicBrush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is the index as currently drawn, and it indexes straight
                    // into the shared list. For example, tapping the third icon selects index 2
                    // and sends the model built with magic_brush_icon_3.
                    selectedColorIndex = getLayoutPosition();
                    brushMagicListener.onMagicChanged(drawBitmapModels.get(selectedColorIndex));
                    // A full redraw clears the border from the old row and draws it on the new
                    // one. Unlike the aspect-ratio adapter, tapping the current brush still
                    // reports it again.
                    notifyDataSetChanged();
                }
            });
        }

    }

    // Builds the shared brush list once; later calls return the cached list.
    public static List<DrawBitmapModel> lstDrawBitmapModel(Context mContext) {
        // The cache test is emptiness: a non-empty list is returned as is. Only the Context of the
        // call that built the list is used; later calls' Contexts are ignored.
        if (drawBitmapModels != null && !drawBitmapModels.isEmpty()) {
            return drawBitmapModels;
        } else {
            // Each brush is a main icon plus a list of drawable ids and a true flag, and the order
            // of adds is the adapter position order. Each of the first six brushes lists one
            // drawable twice.
            List<Integer> lstBitmapID3 = new ArrayList<>();
            lstBitmapID3.add(R.drawable.brush_magic_k2);

            lstBitmapID3.add(R.drawable.brush_magic_k2);

            DrawBitmapModel drawBitmapModel3 = new DrawBitmapModel(R.drawable.magic_brush_icon_1, lstBitmapID3, true, mContext);
            drawBitmapModels.add(drawBitmapModel3);

            List<Integer> lstBitmapID4 = new ArrayList<>();
            lstBitmapID4.add(R.drawable.brush_magic_k6);

            lstBitmapID4.add(R.drawable.brush_magic_k6);

            DrawBitmapModel drawBitmapModel4 = new DrawBitmapModel(R.drawable.magic_brush_icon_2, lstBitmapID4, true, mContext);
            drawBitmapModels.add(drawBitmapModel4);

            List<Integer> lstBitmapID5 = new ArrayList<>();
            lstBitmapID5.add(R.drawable.brush_magic_j1);

            lstBitmapID5.add(R.drawable.brush_magic_j1);

            DrawBitmapModel drawBitmapModel5 = new DrawBitmapModel(R.drawable.magic_brush_icon_3, lstBitmapID5, true, mContext);
            drawBitmapModels.add(drawBitmapModel5);

            List<Integer> lstBitmapID8 = new ArrayList<>();

            lstBitmapID8.add(R.drawable.brush_magic_k4);
            lstBitmapID8.add(R.drawable.brush_magic_k4);

            DrawBitmapModel drawBitmapModel8 = new DrawBitmapModel(R.drawable.magic_brush_icon_4, lstBitmapID8, true, mContext);
            drawBitmapModels.add(drawBitmapModel8);

            List<Integer> lstBitmapID9 = new ArrayList<>();

            lstBitmapID9.add(R.drawable.brush_magic_k9);
            lstBitmapID9.add(R.drawable.brush_magic_k9);

            DrawBitmapModel drawBitmapModel9 = new DrawBitmapModel(R.drawable.magic_brush_icon_5, lstBitmapID9, true, mContext);
            drawBitmapModels.add(drawBitmapModel9);

            List<Integer> lstBitmapID10 = new ArrayList<>();
            lstBitmapID10.add(R.drawable.brush_magic_d1);

            lstBitmapID10.add(R.drawable.brush_magic_d1);

            // This sixth entry uses icon_7 while the seventh uses icon_6, so adapter positions 5
            // and 6 do not follow the icon numbering.
            DrawBitmapModel drawBitmapModel10 = new DrawBitmapModel(R.drawable.magic_brush_icon_7, lstBitmapID10, true, mContext);
            drawBitmapModels.add(drawBitmapModel10);

            // From here on the brushes list several distinct drawables: 5, 9, 9, 6, 5, 5 and 8 ids
            // in turn.
            List<Integer> lstBitmapID11 = new ArrayList<>();

            lstBitmapID11.add(R.drawable.brush_magic_c1);
            lstBitmapID11.add(R.drawable.brush_magic_c2);
            lstBitmapID11.add(R.drawable.brush_magic_c3);
            lstBitmapID11.add(R.drawable.brush_magic_c4);
            lstBitmapID11.add(R.drawable.brush_magic_c5);

            DrawBitmapModel drawBitmapModel11 = new DrawBitmapModel(R.drawable.magic_brush_icon_6, lstBitmapID11, true, mContext);
            drawBitmapModels.add(drawBitmapModel11);

            List<Integer> lstBitmapID12 = new ArrayList<>();

            lstBitmapID12.add(R.drawable.brush_magic_f1);
            lstBitmapID12.add(R.drawable.brush_magic_f2);
            lstBitmapID12.add(R.drawable.brush_magic_f3);
            lstBitmapID12.add(R.drawable.brush_magic_f4);
            lstBitmapID12.add(R.drawable.brush_magic_f5);
            lstBitmapID12.add(R.drawable.brush_magic_f6);
            lstBitmapID12.add(R.drawable.brush_magic_f7);
            lstBitmapID12.add(R.drawable.brush_magic_f8);
            lstBitmapID12.add(R.drawable.brush_magic_f9);

            DrawBitmapModel drawBitmapModel12 = new DrawBitmapModel(R.drawable.magic_brush_icon_8, lstBitmapID12, true, mContext);
            drawBitmapModels.add(drawBitmapModel12);

            List<Integer> lstBitmapID14 = new ArrayList<>();

            lstBitmapID14.add(R.drawable.brush_magic_e1);
            lstBitmapID14.add(R.drawable.brush_magic_e2);
            lstBitmapID14.add(R.drawable.brush_magic_e3);
            lstBitmapID14.add(R.drawable.brush_magic_e4);
            lstBitmapID14.add(R.drawable.brush_magic_e5);
            lstBitmapID14.add(R.drawable.brush_magic_e6);
            lstBitmapID14.add(R.drawable.brush_magic_e7);
            lstBitmapID14.add(R.drawable.brush_magic_e8);
            lstBitmapID14.add(R.drawable.brush_magic_e9);

            DrawBitmapModel drawBitmapModel14 = new DrawBitmapModel(R.drawable.magic_brush_icon_9, lstBitmapID14, true, mContext);
            drawBitmapModels.add(drawBitmapModel14);

            List<Integer> lstBitmapID15 = new ArrayList<>();

            lstBitmapID15.add(R.drawable.brush_magic_h1);
            lstBitmapID15.add(R.drawable.brush_magic_h2);
            lstBitmapID15.add(R.drawable.brush_magic_h3);
            lstBitmapID15.add(R.drawable.brush_magic_h4);
            lstBitmapID15.add(R.drawable.brush_magic_h5);
            lstBitmapID15.add(R.drawable.brush_magic_h6);

            DrawBitmapModel drawBitmapModel15 = new DrawBitmapModel(R.drawable.magic_brush_icon_10, lstBitmapID15, true, mContext);
            drawBitmapModels.add(drawBitmapModel15);

            List<Integer> lstBitmapID17 = new ArrayList<>();

            lstBitmapID17.add(R.drawable.brush_magic_i1);
            lstBitmapID17.add(R.drawable.brush_magic_i2);
            lstBitmapID17.add(R.drawable.brush_magic_i3);
            lstBitmapID17.add(R.drawable.brush_magic_i4);
            lstBitmapID17.add(R.drawable.brush_magic_i5);

            DrawBitmapModel drawBitmapModel17 = new DrawBitmapModel(R.drawable.magic_brush_icon_11, lstBitmapID17, true, mContext);
            drawBitmapModels.add(drawBitmapModel17);

            List<Integer> lstBitmapID18 = new ArrayList<>();

            lstBitmapID18.add(R.drawable.brush_magic_b1);
            lstBitmapID18.add(R.drawable.brush_magic_b2);
            lstBitmapID18.add(R.drawable.brush_magic_b3);
            lstBitmapID18.add(R.drawable.brush_magic_b4);
            lstBitmapID18.add(R.drawable.brush_magic_b5);

            DrawBitmapModel drawBitmapModel18 = new DrawBitmapModel(R.drawable.magic_brush_icon_12, lstBitmapID18, true, mContext);
            drawBitmapModels.add(drawBitmapModel18);

            List<Integer> lstBitmapID19 = new ArrayList<>();

            lstBitmapID19.add(R.drawable.brush_magic_g1);
            lstBitmapID19.add(R.drawable.brush_magic_g2);
            lstBitmapID19.add(R.drawable.brush_magic_g3);
            lstBitmapID19.add(R.drawable.brush_magic_g4);
            lstBitmapID19.add(R.drawable.brush_magic_g5);
            lstBitmapID19.add(R.drawable.brush_magic_g6);
            lstBitmapID19.add(R.drawable.brush_magic_g7);
            lstBitmapID19.add(R.drawable.brush_magic_g8);

            DrawBitmapModel drawBitmapModel19 = new DrawBitmapModel(R.drawable.magic_brush_icon_13, lstBitmapID19, true, mContext);
            drawBitmapModels.add(drawBitmapModel19);
        }
        // Thirteen models after the first build, and the same list object is returned on every
        // call.
        return drawBitmapModels;
    }
}
