package com.common.base

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.common.listener.OnOnceClickListener
import com.common.manager.ToastManager
import com.common.utils.ViewUtils
import com.common.widget.progress.LoadingDialog
import com.garmeto.R
import com.gyf.barlibrary.ImmersionBar
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus

/**
 * 所有Fragment的基类：布局来自getResourceId()，公共标题栏(iv_back/tv_title/tv_right)，
 * 沉浸式状态栏，EventBus注册，左边缘右滑返回，LoadSir状态页，提示与进度框，防重复点击。
 * 视图建好后调用doLogicFunc()。
 */
abstract class BaseViewFragment : SupportFragment(), BaseView {

    lateinit var mImmersionBar: ImmersionBar

    lateinit var mLoadSir: LoadSir

    var mLoadService: LoadService<*>? = null

    /**
     * The inflated layout; getRootView() reads the same (both spellings are in use).
     */
    @get:JvmName("rootViewOrNull")
    var rootView: View? = null
        private set

    private var tvTitle: TextView? = null
    private var tvRight: TextView? = null
    private var ivBack: View? = null
    private var loading: LoadingDialog? = null

    abstract fun getResourceId(): Int

    /**
     * Runs once the layout exists and the title bar is wired.
     */
    abstract fun doLogicFunc()

    /**
     * Gets the arguments, when there are any, before the view is made.
     */
    open fun getExtrasData(bundle: Bundle) {}

    /**
     * true: a drag from the left edge to the right closes this fragment.
     */
    open fun initSwipeEnable(): Boolean = true

    /**
     * true: registered with EventBus while it exists (it must then have @Subscribe methods).
     */
    open fun initEventBusEnable(): Boolean = false

    /**
     * Applied each time the fragment becomes visible.
     */
    open fun setImmersionBar() {
        mImmersionBar.statusBarDarkFont(true).init()
    }

    /**
     * Id of the view holding the title bar; 0 looks for it in the whole layout.
     */
    open fun setTitleBar(): Int = 0

    /**
     * The back button's listener; null goes back like the back key.
     */
    open fun setBackListener(): View.OnClickListener? = null

    /**
     * Teardown while the view still exists.
     */
    open fun clearFragment() {
        dismissProgressDialog()
    }

    open fun onViewClicked(view: View) {}

    fun getRootView(): View? = rootView

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    fun <T : View> findViewById(id: Int): T = rootView!!.findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { getExtrasData(it) }
        mImmersionBar = ImmersionBar.with(_mActivity)
        mLoadSir = LoadSir.getDefault()
        if (initEventBusEnable()) EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(getResourceId(), container, false)
        rootView = root
        if (!initSwipeEnable()) return root
        val swipeLayout = SwipeBackLayout(inflater.context)
        root.layoutParams?.let { swipeLayout.layoutParams = it }
        swipeLayout.addView(root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        return swipeLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val root = rootView!!
        val bar = if (setTitleBar() != 0) root.findViewById<View>(setTitleBar()) ?: root else root
        tvTitle = bar.findViewById(R.id.tv_title)
        tvRight = bar.findViewById(R.id.tv_right)
        ivBack = bar.findViewById(R.id.iv_back)
        ivBack?.setOnClickListener(setBackListener() ?: object : OnOnceClickListener() {
            override fun onOnceClick(v: View) {
                _mActivity.onBackPressed()
            }
        })
        doLogicFunc()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        setImmersionBar()
    }

    override fun onDestroyView() {
        clearFragment()
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (initEventBusEnable()) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Clicks on view reach onViewClicked, at most one per OnOnceClickListener interval.
     */
    fun attachClickListener(view: View) {
        view.setOnClickListener(object : OnOnceClickListener() {
            override fun onOnceClick(v: View) {
                onViewClicked(v)
            }
        })
    }

    @JvmName("attachViewClickListener")
    fun View.attachClickListener() {
        attachClickListener(this)
    }

    fun setTitle(titleRes: Int) {
        tvTitle?.setText(titleRes)
    }

    /**
     * A string resource id (Int) or a text.
     */
    fun setTitle(title: Any) {
        if (title is Int) tvTitle?.setText(title) else tvTitle?.text = title.toString()
    }

    /**
     * Shows the right-hand title text in colorRes (a colour or a colour selector).
     */
    fun setTitleRight(textRes: Int, colorRes: Int) {
        tvRight?.setText(textRes)
        tvRight?.setTextColor(ContextCompat.getColorStateList(_mActivity, colorRes))
        ViewUtils.setViewVisible(true, tvRight)
    }

    fun setBackVisible(visible: Boolean) {
        ViewUtils.setViewVisible(visible, ivBack)
    }

    override fun statusLoading() {
        mLoadService?.showCallback(LoadingCallback::class.java)
    }

    override fun statusError() {
    }

    override fun statusNoNetwork() {
    }

    override fun statusContent() {
        mLoadService?.showSuccess()
    }

    override fun showToastMsg(msg: String) {
        ToastManager.showShortToast(msg)
    }

    override fun showProgressingDialog() {
        if (loading == null) {
            loading = LoadingDialog(_mActivity, true)
        }
        loading?.show()
    }

    override fun dismissProgressDialog() {
        loading?.dismiss()
    }

    /**
     * Follows a drag that starts at the left edge; released past a third of the width it pops
     * the fragment, otherwise the page slides back.
     */
    private inner class SwipeBackLayout(context: Context) : FrameLayout(context) {

        private val edge = ViewUtils.dp2px(20f)
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var dragging = false

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> if (downX <= edge && ev.x - downX > touchSlop
                        && Math.abs(ev.x - downX) > Math.abs(ev.y - downY)) {
                    dragging = true
                }
            }
            return dragging
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val content = getChildAt(0) ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> content.translationX = Math.max(0f, event.x - downX)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    dragging = false
                    if (event.actionMasked == MotionEvent.ACTION_UP && content.translationX > width / 3f) {
                        pop()
                    } else {
                        content.animate().translationX(0f).start()
                    }
                }
            }
            return true
        }
    }
}
