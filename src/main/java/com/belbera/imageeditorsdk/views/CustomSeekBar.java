/*
 * Draws a seek bar as a flat gray track with a cyan fill that grows outward from the horizontal
 * centre toward the current progress, treating 50 as the midpoint. Each draw reuses one Rect and
 * one Paint, then lets the parent draw its own track and thumb on top.
 */
package com.belbera.imageeditorsdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

@SuppressLint("AppCompatCustomView")
public class CustomSeekBar extends AppCompatSeekBar {


    /**
     * Created in every constructor and reused by each onDraw call, so drawing allocates no new
     * objects.
     */
    private Rect rect;
    private Paint paint;
    /**
     * Strip thickness in pixels; with integer halving, each strip spans from height/2 - 3 to
     * height/2 + 3.
     */
    private int seekbar_height;

    public CustomSeekBar(Context context) {
        super(context);
        rect = new Rect();
        paint = new Paint();
        seekbar_height = 6;

    }

    public CustomSeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);
        rect = new Rect();
        paint = new Paint();
        seekbar_height = 6;

    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rect = new Rect();
        paint = new Paint();
        seekbar_height = 6;
    }

    @SuppressLint("WrongCall")
    @Override
    public synchronized void onDraw(Canvas canvas) {


        // The track is inset by the thumb offset at both ends so it matches the range the thumb
        // can travel.
        rect.set(getThumbOffset(), getHeight() / 2 - seekbar_height / 2, getWidth() - getThumbOffset(), getHeight() / 2 + seekbar_height / 2);
        paint.setColor(Color.GRAY);
        canvas.drawRect(rect, paint);


        // Progress is drawn outward from the centre of the bar
        if (getProgress() > 50) {
            // Each progress step is width/100 pixels after integer division, so width 1000 and
            // progress 70 give a right edge of 500 + 10 * 20 = 700.
            rect.set(getWidth() / 2 , getHeight() / 2 - seekbar_height / 2, (getWidth() / 2) + ((getWidth() / 100) * (getProgress() - 50)), getHeight() / 2 + seekbar_height / 2);
            paint.setColor(Color.CYAN);
            canvas.drawRect(rect, paint);
        }

        // Progress of exactly 50 matches neither branch, so only the gray track shows.
        if (getProgress() < 50) {
            rect.set((getWidth() / 2) - ((getWidth() / 100) * (50 - getProgress())), getHeight() / 2 - seekbar_height / 2, getWidth() / 2, getHeight() / 2 + seekbar_height / 2);

            paint.setColor(Color.CYAN);
            canvas.drawRect(rect, paint);
        }



        // Runs last so the parent's thumb is painted over the custom strips.
        super.onDraw(canvas);
    }
}
