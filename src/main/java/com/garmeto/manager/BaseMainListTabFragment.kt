package com.garmeto.manager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BasePresenter
import com.common.base.BaseView

/**
 * Base of the tab pages of MainFragment that show a refreshable, paged list.
 */
abstract class BaseMainListTabFragment<T, Adapter : BaseQuickAdapter<T, BaseViewHolder>, V : BaseView, P : BasePresenter<V>> :
        BaseListFragment<T, Adapter, V, P>()
