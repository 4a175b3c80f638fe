/*
 * Lays out a row of adapter-made title views and overlays the adapter's indicator across the whole
 * area. The position and offset from the latest scroll are cached. From them, each title gets a
 * selected fraction and the indicator gets the title views to measure. Changing the adapter or
 * adjustMode rebuilds everything and reapplies the cached position. Titles must implement
 * IPagerTitleView and be Views, and the indicator must be a View; otherwise the casts throw.
 */
package com.common.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.widget.magicindicator.abs.IPagerNavigator;
import com.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一排标题加一个指示器；adjustMode时标题平分宽度
 * (Java: callers write both isAdjustMode = true and setAdjustMode(true).)
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private final LinearLayout titleContainer;
    private final List<View> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    /**
     * Cached across rebuilds and layouts so the current selection survives both.
     */
    private int position;
    private float positionOffset;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        // Each setter rebuilds all views. Set adjustMode before the adapter to avoid building
        // twice.
        build();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    private void build() {
        removeAllViews();
        titleContainer.removeAllViews();
        titles.clear();
        indicator = null;
        // With no adapter the navigator stays empty, and later scroll calls return early because
        // titles is empty.
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            // In adjust mode every title gets weight 1 and equal width; otherwise each title is as
            // wide as its content.
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, params);
            titles.add(title);
        }
        addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(getContext());
        // Added after the title container, so the indicator is drawn above the titles.
        addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reapplies the cached position with zero offset so the rebuilt titles and indicator show
        // the same page.
        onPageScrolled(position, 0f, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Title left edges and widths are only known after layout, so the indicator is
        // repositioned here with the cached values.
        if (indicator != null) indicator.onPageScrolled(titles, position, positionOffset);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titles.isEmpty()) return;
        // Clamps to the last title in case the pager has more pages than the adapter has titles.
        this.position = Math.min(position, titles.size() - 1);
        this.positionOffset = positionOffset;
        for (int i = 0; i < titles.size(); i++) {
            // Example: position 1, offset 0.3 gives title 1 a fraction of 0.7, title 2 a fraction
            // of 0.3 and all others 0.
            float fraction = i == this.position ? 1 - positionOffset : i == this.position + 1 ? positionOffset : 0f;
            ((IPagerTitleView) titles.get(i)).onSelectedFraction(fraction);
        }
        indicator.onPageScrolled(titles, this.position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // During a scroll the offset is non-zero and onPageScrolled will settle the titles, so a
        // selection is applied directly only when the pager is at rest.
        if (positionOffset == 0f) onPageScrolled(position, 0f, 0);
    }
}
