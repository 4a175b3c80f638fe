package com.garmeto.manager

import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView

/**
 * Base of the pages shown as tabs of MainFragment; they open other pages through the parent
 * MainFragment.
 */
abstract class BaseMainTabFragment<V : BaseView, P : BasePresenter<V>> : BaseFragment<V, P>()
