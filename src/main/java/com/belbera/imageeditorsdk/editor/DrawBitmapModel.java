package com.belbera.imageeditorsdk.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A magic brush: the icon shown in the brush list and the stamps drawn along a stroke, in order.
 */
public class DrawBitmapModel {
    private final int mainIcon;
    private final List<Integer> lstIconWhenDrawing;
    private final Context context;
    private List<Bitmap> lstBitmaps;

    /**
     * @param loadBitmap true decodes the stamps now; false waits until a stroke first needs them.
     */
    public DrawBitmapModel(int mainIcon, List<Integer> lstIconWhenDrawing, boolean loadBitmap, Context context) {
        this.mainIcon = mainIcon;
        this.lstIconWhenDrawing = lstIconWhenDrawing;
        this.context = context;
        if (loadBitmap) {
            getBitmaps();
        }
    }

    public int getMainIcon() {
        return mainIcon;
    }

    public List<Bitmap> getBitmaps() {
        if (lstBitmaps == null) {
            lstBitmaps = new ArrayList<>();
            for (int id : lstIconWhenDrawing) {
                lstBitmaps.add(BitmapFactory.decodeResource(context.getResources(), id));
            }
        }
        return lstBitmaps;
    }
}
