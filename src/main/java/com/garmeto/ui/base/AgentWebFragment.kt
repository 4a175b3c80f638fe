/*
 * Hosts an AgentWeb web view inside the layout's container and loads the URL a subclass returns
 * from setWebUrl. After doLogicFunc builds the web view, the pause, resume and destroy callbacks
 * forward to its lifecycle, and teardown also clears its cache. The title-bar back listener and
 * the system back press both try to go back in the page history first. They pop the fragment or
 * use the default back handling only when there is no earlier page.
 */
package com.garmeto.ui.base

import android.view.View
import android.widget.LinearLayout

import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.just.agentweb.AgentWeb
import com.garmeto.R
import kotlinx.android.synthetic.main.fragment_base_web.*

/**
 * AgentWeb应用
 */
abstract class AgentWebFragment<V : BaseView, P : BasePresenter<V>> : BaseFragment<V, P>() {

    companion object {
        const val WEB_Title = "web_title"
        const val WEB_URL = "web_url"
    }

    //agent web 视图容器
    private lateinit var mAgentWeb: AgentWeb

    override fun createPresenterInstance(): Nothing? {
        return null
    }

    override fun initSwipeEnable(): Boolean = true

    override fun getResourceId(): Int {
        return R.layout.fragment_base_web
    }

    override fun doLogicFunc() {
        // The web view is built only here, so this must run before onPause, onResume,
        // onDestroyView or any back handling touch the lateinit field.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(setWebUrl())
    }

    open fun setTitle(title: String) {
        tv_title.text = title
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroyView() {
        mAgentWeb.clearWebCache()
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroyView()
    }

    override fun setBackListener(): View.OnClickListener? {
        return View.OnClickListener {
            // back() returns false when the page history has no earlier page, and only then is the
            // fragment popped.
            if (!mAgentWeb.back()) {
                pop()
            }
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // Returning true consumes the back press after the web page has gone back one step.
        return if (mAgentWeb.back()) {
            return true
        } else super.onBackPressedSupport()
    }

    abstract fun setWebUrl(): String

}
