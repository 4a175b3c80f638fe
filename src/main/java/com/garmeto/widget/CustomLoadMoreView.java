package com.garmeto.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.garmeto.R;

/**
 * Paging footer of the list pages: loading, failed (tap to retry) and no-more states.
 */
public final class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
