package com.garmeto.widget.cardswipelayout;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmeto.widget.cardswipelayout.helper.MyItemTouchHelper;

import java.util.List;

/**
 * Swipe rules of the card deck: only the top card (adapter position 0) moves, left or right. A
 * swiped card leaves the adapter and is reported to the OnSwipeListener; an empty deck is reported
 * through onSwipedClear and stops taking touches.
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    /**
     * The deck has no super-like gesture (no upward swipe), so this stays false.
     */
    public static boolean isSuperLike = false;

    private final CardRecyclerView mRecyclerView;
    private final BaseQuickAdapter<T, ? extends BaseViewHolder> mAdapter;
    private OnSwipeListener<T> mListener;
    private MyItemTouchHelper mItemTouchHelper;
    /**
     * True from startSwipeOut until the card is removed: the card is leaving by animation and
     * must not be dragged.
     */
    private boolean mPause;

    /**
     * @param data the deck's list, the same list the adapter is given
     */
    public CardItemTouchHelperCallback(CardRecyclerView recyclerView, BaseQuickAdapter<T, ? extends BaseViewHolder> adapter, List<T> data) {
        this.mRecyclerView = recyclerView;
        this.mAdapter = adapter;
        // A deck built again after an empty one takes touches again.
        recyclerView.setEnabled(true);
    }

    public void setOnSwipedListener(OnSwipeListener<T> listener) {
        this.mListener = listener;
    }

    public void setMyItemTouchHelper(MyItemTouchHelper itemTouchHelper) {
        this.mItemTouchHelper = itemTouchHelper;
    }

    public boolean isPause() {
        return mPause;
    }

    /**
     * Number of cards that can still be swiped right.
     */
    public int judgeCanRight() {
        return mAdapter.getData().size();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (mPause || viewHolder.getAdapterPosition() != 0) return makeMovementFlags(0, 0);
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Called by the ItemTouchHelper after a drag, and by the page after its own swipe animation.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mPause = false;
        List<T> data = mAdapter.getData();
        if (data.isEmpty()) return;
        int position = viewHolder.getAdapterPosition();
        if (position < 0 || position >= data.size()) position = 0;
        T item = data.get(position);
        mAdapter.remove(position);
        if (mListener != null) mListener.onSwiped(viewHolder, item, direction);
        if (mAdapter.getData().isEmpty()) {
            mRecyclerView.setEnabled(false);
            if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
            if (mListener != null) mListener.onSwipedClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) return;
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        float ratio = threshold == 0 ? 0 : Math.max(-1f, Math.min(1f, dX / threshold));
        viewHolder.itemView.setRotation(ratio * CardConfig.DEFAULT_ROTATE_DEGREE);
        int direction = dX < 0 ? CardConfig.SWIPING_LEFT : dX > 0 ? CardConfig.SWIPING_RIGHT : CardConfig.SWIPING_NONE;
        if (mListener != null) mListener.onSwiping(viewHolder, ratio, direction);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (mListener != null) mListener.onSelectedChanged(actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
        if (mListener != null) mListener.clearView(recyclerView, viewHolder);
    }

    /**
     * The page starts animating the top card away; dragging stays off until onSwiped.
     */
    public void startSwipeOut(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        mPause = true;
        if (mListener != null) mListener.startSwipeOut(recyclerView, viewHolder);
    }

    public void onRecoverEnd(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int direction, boolean needRecoverCover, boolean needRecoverContentView) {
        if (mListener != null) mListener.onRecoverEnd(recyclerView, viewHolder, direction, needRecoverCover, needRecoverContentView);
    }
}
