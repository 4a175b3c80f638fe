// Stand-in for com.chad.library.adapter.base.BaseQuickAdapter (BRVAH): a RecyclerView.Adapter over
// a data list with one row layout, header and footer views (one row each, before and after the
// data), an empty view shown while the data is empty, item and child click listeners and a
// load-more row that asks for the next page when it comes into view.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    // Row types of the adapter's own rows; item types of subclasses are small numbers.
    static final int HEADER_VIEW = 0x111;
    static final int LOADING_VIEW = 0x222;
    static final int FOOTER_VIEW = 0x333;
    static final int EMPTY_VIEW = 0x555;

    protected Context mContext;

    private final int mLayoutResId;
    private List<T> mData;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private FrameLayout mEmptyLayout;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private LoadMoreView mLoadMoreView;
    private boolean mLoadEndGone;
    private RecyclerView mRecyclerView;

    private final View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewParent parent = v.getParent();
            if (!(parent instanceof RecyclerView) || mOnItemClickListener == null) return;
            int position = ((RecyclerView) parent).getChildLayoutPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - mHeaders.size());
            }
        }
    };

    private boolean mOpenAnimation;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** The list is used as it is (not copied); null starts with an empty list. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // New data opens load-more again: a short first page still asks once for the next one when the row shows.
        if (mLoadMoreView != null) mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        addData(mData.size(), data);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        notifyDataInserted(position, 1);
    }

    public void addData(Collection<? extends T> newData) {
        addData(mData.size(), newData);
    }

    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        notifyDataInserted(position, newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            // The empty view or no load-more row may take over.
            notifyDataSetChanged();
            return;
        }
        notifyItemRemoved(mHeaders.size() + position);
        // Rows after it bind again, as their positions changed.
        notifyItemRangeChanged(mHeaders.size() + position, mData.size() - position);
    }

    private void notifyDataInserted(int position, int count) {
        if (mData.size() == count) {
            // The list was empty: the empty view goes and a load-more row may come.
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(mHeaders.size() + position, count);
        }
    }

    // ---- recycler view ----

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    /** Fades each row in the first time it is shown. */
    public void openLoadAnimation() {
        mOpenAnimation = true;
    }

    // ---- header, footer and empty views ----

    public int addHeaderView(View header) {
        return addHeaderView(header, -1);
    }

    /** index -1 or past the end adds it last. Returns its index among the headers. */
    public int addHeaderView(View header, int index) {
        mHeaders.remove(header);
        if (index < 0 || index > mHeaders.size()) index = mHeaders.size();
        mHeaders.add(index, header);
        notifyDataSetChanged();
        return index;
    }

    public void removeHeaderView(View header) {
        if (mHeaders.remove(header)) notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return mHeaders.size();
    }

    public int addFooterView(View footer) {
        mFooters.remove(footer);
        mFooters.add(footer);
        notifyDataSetChanged();
        return mFooters.size() - 1;
    }

    public void removeAllFooterView() {
        mFooters.clear();
        notifyDataSetChanged();
    }

    public int getFooterLayoutCount() {
        return mFooters.size();
    }

    /**
     * While the data is empty only this view is shown (headers and footers are not). It is held in
     * a container, which getEmptyView returns; with the container emptied, the rows show again.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
        }
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mData.isEmpty()) notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    private boolean isEmptyShown() {
        return mData.isEmpty() && mEmptyLayout != null && mEmptyLayout.getChildCount() > 0;
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---- load more ----

    public void setLoadMoreView(LoadMoreView loadingView) {
        mLoadMoreView = loadingView;
    }

    /** listener is asked for the next page when the load-more row (after the data) is shown. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int before = loadMoreCount();
        mRequestLoadMoreListener = listener;
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        updateLoadMoreRow(before);
    }

    /** The page came in; the row asks again when it is next shown. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT, mLoadEndGone);
    }

    /** No more pages: the row shows its end view. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: gone true removes the row instead of showing its end view. */
    public void loadMoreEnd(boolean gone) {
        setLoadMoreStatus(LoadMoreView.STATUS_END, gone);
    }

    /** The page failed: the row shows its fail view, and a click on the row asks again. */
    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL, mLoadEndGone);
    }

    private void setLoadMoreStatus(int status, boolean endGone) {
        if (mLoadMoreView == null) return;
        int before = loadMoreCount();
        mLoadMoreView.setLoadMoreStatus(status);
        mLoadEndGone = endGone;
        updateLoadMoreRow(before);
    }

    private int loadMoreCount() {
        if (mRequestLoadMoreListener == null || mLoadMoreView == null || mData.isEmpty()) return 0;
        if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_END && mLoadEndGone) return 0;
        return 1;
    }

    private int loadMorePosition() {
        return mHeaders.size() + mData.size() + mFooters.size();
    }

    private void updateLoadMoreRow(int before) {
        int after = loadMoreCount();
        if (before == 1 && after == 1) notifyItemChanged(loadMorePosition());
        else if (before == 0 && after == 1) notifyItemInserted(loadMorePosition());
        else if (before == 1 && after == 0) notifyItemRemoved(loadMorePosition());
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (isEmptyShown()) return 1;
        return mHeaders.size() + mData.size() + mFooters.size() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) return EMPTY_VIEW;
        if (position < mHeaders.size()) return HEADER_VIEW;
        int p = position - mHeaders.size();
        if (p < mData.size()) return getDefItemViewType(p);
        p -= mData.size();
        return p < mFooters.size() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /** Row type of the data item at dataPosition. */
    protected int getDefItemViewType(int dataPosition) {
        return 0;
    }

    /** Layout of data rows of viewType. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    /** Binds a data row. */
    protected void bindItem(K holder, T item, int viewType) {
        convert(holder, item);
    }

    /** Rows that take a whole line of a grid. */
    protected boolean isFullSpanType(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW || viewType == LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        BaseViewHolder holder;
        switch (viewType) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW: {
                // A container; the header, footer or empty view is put into it when bound.
                FrameLayout box = new FrameLayout(mContext);
                box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        viewType == EMPTY_VIEW ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new BaseViewHolder(box);
                break;
            }
            case LOADING_VIEW: {
                holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLoadMoreView.getLayoutId(), parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                            notifyItemChanged(loadMorePosition());
                        }
                    }
                });
                break;
            }
            default: {
                holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
                holder.setAdapter(this);
            }
        }
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case EMPTY_VIEW:
                putInto((ViewGroup) holder.itemView, mEmptyLayout);
                break;
            case HEADER_VIEW:
                putInto((ViewGroup) holder.itemView, mHeaders.get(position));
                break;
            case FOOTER_VIEW:
                putInto((ViewGroup) holder.itemView, mFooters.get(position - mHeaders.size() - mData.size()));
                break;
            case LOADING_VIEW:
                if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
                    mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                    final RequestLoadMoreListener listener = mRequestLoadMoreListener;
                    // Not during layout: the listener changes the data.
                    (mRecyclerView != null ? mRecyclerView : holder.itemView).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadMoreRequested();
                        }
                    });
                }
                mLoadMoreView.convert(holder);
                break;
            default:
                if (mOnItemClickListener != null) holder.itemView.setOnClickListener(mItemClick);
                bindItem(holder, mData.get(position - mHeaders.size()), viewType);
        }
    }

    private static void putInto(ViewGroup box, View view) {
        if (view.getParent() == box) return;
        box.removeAllViews();
        detach(view);
        box.addView(view);
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFullSpanType(getItemViewType(position)) ? grid.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mOpenAnimation && !isFullSpanType(holder.getItemViewType()) && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
        }
    }
}
