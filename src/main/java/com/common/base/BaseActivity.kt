/*
 * Base activity that every screen builds on. onCreate calls an optional pre-create hook, sets up
 * the window and layout, locks portrait, creates a DisposeManager and only then hands control to
 * the subclass through doLogicFunc. While the activity lives, a tap outside the focused field can
 * hide the keyboard, clicks can be routed to one onViewClicked method, and a single loading dialog
 * is reused. Analytics follow resume and pause, and onDestroy releases disposables and the
 * immersion bar before the framework teardown.
 */
package com.common.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import com.common.listener.OnOnceClickListener
import com.common.manager.DisposeManager
import com.common.manager.ToastManager
import com.common.utils.KeyBoardUtils
import com.common.widget.progress.LoadingDialog
import com.gyf.barlibrary.ImmersionBar
import com.umeng.analytics.MobclickAgent
import me.yokeyword.fragmentation.SupportActivity

abstract class BaseActivity : SupportActivity(), BaseMainView {

    protected lateinit var context: Context
    protected var disposeManager: DisposeManager? = null

    private var isAllowClickDismissKeyBoard = true

    fun setAllowClickDismissKeyBoard(allow: Boolean) { isAllowClickDismissKeyBoard = allow }

    private var loading: LoadingDialog? = null

    private var savedLocalInstanceState: Bundle? = null

    abstract fun getResourceId(): Int
    abstract fun doLogicFunc()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Runs before super.onCreate, so an override sees no layout, context or disposeManager
        // yet.
        doPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        this.context = this
        setContentView(getResourceId())
        this.savedLocalInstanceState = savedInstanceState
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        this.disposeManager = DisposeManager()
        // Called last, so subclass logic can rely on context, the inflated layout and
        // disposeManager.
        doLogicFunc()
    }

    open fun doPreCreate(savedInstanceState: Bundle?) {

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event throws here. Only ACTION_DOWN is checked, and the event is still passed on
        // below, so the tapped view gets it too.
        if (ev!!.action == MotionEvent.ACTION_DOWN) {
            if (isAllowClickDismissKeyBoard && KeyBoardUtils.isShouldHideKeyboard(currentFocus, ev)) {
                KeyBoardUtils.hideKeyBoard(currentFocus)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun clearActivity() {
        disposeManager?.clearDispose()
        ImmersionBar.with(this).destroy()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        // Disposables are cleared before the framework destroys the activity.
        clearActivity()
        super.onDestroy()
    }

    protected fun attachClickListener(view: View) {
        // Routes the view's clicks to onViewClicked, where a subclass can tell views apart by the
        // argument.
        view.setOnClickListener(object : OnOnceClickListener() {
            override fun onOnceClick(v: View) {
                onViewClicked(v)
            }
        })
    }

    open fun onViewClicked(view: View) {}

    /**
     * The status callbacks do nothing here, and subclasses override the ones they need.
     */
    override fun statusLoading() {
    }

    override fun showToastMsg(msg: String) {
        ToastManager.showShortToast(msg)
    }

    override fun showProgressingDialog() {
        // Created lazily on first use and reused afterwards. Dismissing before any show does
        // nothing.
        if (null == loading) {
            loading = LoadingDialog(this, true)
        }
        loading?.show()
    }

    override fun dismissProgressDialog() {
        if (null != loading) {
            loading?.dismiss()
        }
    }

    override fun statusError() {
    }

    override fun statusNoNetwork() {
    }

    override fun statusContent() {
    }

}
