/*
 * A horizontal RecyclerView used as the tab strip of a ViewPager. setUpWithAdapter attaches the
 * tab adapter, subscribes to the pager's page events and marks the page shown now. mark writes the
 * indicator position into the adapter, rebinds it and scrolls the strip. The tab adapter only
 * stores that position, and its binding decides how a marked tab looks.
 */
package com.belbera.imageeditorsdk.adapters;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal row of tabs for a ViewPager. The marked tab follows the pager: while it scrolls,
 * the next tab is marked once the scroll passes the position threshold.
 */
public class RecyclerTabLayout extends RecyclerView {

    private Adapter<?> adapter;
    /**
     * Read on every scroll event, so setPositionThreshold takes effect on the next one.
     */
    private float positionThreshold = 0.6f;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setPositionThreshold(float positionThreshold) {
        this.positionThreshold = positionThreshold;
    }

    public void setUpWithAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        adapter.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 to 1 towards the next page. Dragging from page 2
                // marks tab 3 at offset 0.7, but stays on 2 at 0.5 with the default 0.6.
                mark(positionOffset > positionThreshold ? position + 1 : position);
            }

            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        // The indicator starts at -1, which no page has, so this first call always marks and
        // rebinds.
        mark(adapter.getViewPager().getCurrentItem());
    }

    private void mark(int position) {
        // onPageScrolled fires on every frame of a drag, so unchanged positions return early
        // instead of rebinding each time.
        if (adapter.getCurrentIndicatorPosition() == position) return;
        adapter.setCurrentIndicatorPosition(position);
        adapter.notifyDataSetChanged();
        // Brings the marked tab into view when it lies off-screen in the strip.
        scrollToPosition(position);
    }

    /** The tabs' adapter: one tab per page of its ViewPager. */
    public abstract static class Adapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {
        protected final ViewPager mViewPager;
        /**
         * -1 means no tab is marked yet.
         */
        protected int mIndicatorPosition = -1;

        public Adapter(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return mViewPager;
        }

        public void setCurrentIndicatorPosition(int indicatorPosition) {
            mIndicatorPosition = indicatorPosition;
        }

        public int getCurrentIndicatorPosition() {
            return mIndicatorPosition;
        }
    }
}
