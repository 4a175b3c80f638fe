package com.garmeto.widget.cardswipelayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garmeto.widget.cardswipelayout.helper.MyItemTouchHelper;

/**
 * Lays the cards on top of each other, centred, with adapter position 0 on top. With isStack the
 * next DEFAULT_SHOW_ITEM cards show below it, each shifted down by DEFAULT_TRANSLATE_Y dp; without
 * it only the top card is laid out.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    private final CardRecyclerView mRecyclerView;
    private final MyItemTouchHelper mItemTouchHelper;
    private final boolean mIsStack;
    private boolean mRecycleChildrenOnDetach;

    public CardLayoutManager(CardRecyclerView recyclerView, MyItemTouchHelper itemTouchHelper, boolean isStack) {
        this.mRecyclerView = recyclerView;
        this.mItemTouchHelper = itemTouchHelper;
        this.mIsStack = isStack;
    }

    public void setRecycleChildrenOnDetach(boolean recycleChildrenOnDetach) {
        this.mRecycleChildrenOnDetach = recycleChildrenOnDetach;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        mRecyclerView.setOnLayoutChildren();
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        int showCount = mIsStack ? Math.min(itemCount, CardConfig.DEFAULT_SHOW_ITEM + 1) : Math.min(itemCount, 1);
        float offset = CardConfig.DEFAULT_TRANSLATE_Y * mRecyclerView.getResources().getDisplayMetrics().density;
        // Added from the bottom card up, so position 0 is drawn last and takes the touches.
        for (int position = showCount - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // A recycled card may still carry the offset and tilt of the card that left.
            view.setTranslationX(0f);
            view.setRotation(0f);
            float scale = 1f - position * CardConfig.DEFAULT_SCALE;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationY(position * offset);
            if (view instanceof InterceptCardTouchLayout) {
                ((InterceptCardTouchLayout) view).setHolder(mRecyclerView.getChildViewHolder(view));
                ((InterceptCardTouchLayout) view).setTouchHelper(mItemTouchHelper);
            }
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        mRecyclerView.setOnLayoutCompleted();
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (mRecycleChildrenOnDetach) {
            removeAndRecycleAllViews(recycler);
            recycler.clear();
        }
    }
}
