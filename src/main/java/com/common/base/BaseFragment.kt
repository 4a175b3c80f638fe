/*
 * Base fragment that pairs a presenter P with this fragment as its view V. onCreate creates a
 * DisposeManager, keeps the saved state, asks the subclass for a presenter and attaches this
 * fragment with the host activity. clearFragment later clears disposables and detaches the
 * presenter. Analytics follow resume and pause through the host activity.
 */
package com.common.base

import android.os.Bundle
import com.common.manager.DisposeManager
import com.umeng.analytics.MobclickAgent

abstract class BaseFragment<V : BaseView, P : BasePresenter<V>> : BaseViewFragment() {

    var savedInstanceState: Bundle? = null
        private set
    protected var disposeManager: DisposeManager? = null

    var mPresenter: P? = null
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeManager = DisposeManager()
        this.savedInstanceState = savedInstanceState
        mPresenter = createPresenterInstance()
        // The subclass must itself implement V for this cast to hold. If createPresenterInstance
        // returns null, nothing is attached.
        mPresenter?.attachView(this as V, _mActivity)
    }

    override fun clearFragment() {
        // The base cleanup runs first, then disposables are cleared and the presenter is detached.
        super.clearFragment()
        disposeManager?.clearDispose()
        if (mPresenter != null) {
            mPresenter?.detachView()
        }
    }

    protected abstract fun createPresenterInstance(): P?

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(_mActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(_mActivity)
    }


}
