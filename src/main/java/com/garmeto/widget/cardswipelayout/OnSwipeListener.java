package com.garmeto.widget.cardswipelayout;

import android.support.v7.widget.RecyclerView;

/**
 * Callbacks for a card swipe; T is the item type handed to onSwiped with the swiped ViewHolder and
 * its direction.
 */
public interface OnSwipeListener<T> {
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dX, int direction);
    void onSwiped(RecyclerView.ViewHolder viewHolder, T o,int direction);
    void onSelectedChanged(int actionState);
    void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    void onSwipedClear();

    /**
     * 恢复动画执行完毕的时候设置别的一些东西 如CoverView
     * @param recyclerView  当前的recyclerView
     * @param vh 当前的ViewHolder
     * @param position viewHolder的位置
     *@param needRecoverCover 是否需要恢复CoverImg
     * @param needRecoverContentView 是否需要恢复ContentView
     */
    void onRecoverEnd(RecyclerView recyclerView, RecyclerView.ViewHolder vh, int position, boolean needRecoverCover, boolean needRecoverContentView);

    void startSwipeOut(RecyclerView recyclerView, RecyclerView.ViewHolder vh);
}
