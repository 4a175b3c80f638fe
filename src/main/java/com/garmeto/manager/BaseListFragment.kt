/*
 * Base fragment for paged list screens that puts a BaseQuickAdapter list inside a
 * SmartRefreshLayout. doLogicFunc wires the views, the adapter and the listeners, and
 * onLazyInitView then starts the first reqHttpData. Pull-to-refresh resets mPageIndex to
 * PAGE_START, and the adapter's load-more listener increments it. The subclass's reqHttpData reads
 * mPageIndex and reports back through doRightLogic on success or setErrorData on failure. Those
 * two methods decide, from the same page index, whether to replace, append, end loading or roll
 * the page back.
 */
package com.garmeto.manager

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.base.LoadingCallback
import com.common.utils.EmptyUtils
import com.common.utils.NetworkUtils
import com.common.utils.ViewUtils
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.core.Transport
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.garmeto.R
import com.garmeto.widget.CustomLoadMoreView
import com.garmeto.widget.loadsir.ErrorCallback
import com.garmeto.widget.loadsir.TimeoutCallback

/**
 * Description: 包含smartRefreshLayout+BaseQuickAdapter的封装基类
 * 如果不需要smartRefreshLayout+BaseQuickAdapter,不要继承该类,继承BaseFragment来个性封装
 */
abstract class BaseListFragment<T, Adapter : BaseQuickAdapter<T, BaseViewHolder>, V : BaseView, P : BasePresenter<V>> :
        BaseFragment<V, P>() {
    /**
     * Assigned in initRecyclerView, so any method that touches it before doLogicFunc runs throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mCommonAdapter: Adapter
    var smartRefreshLayout: SmartRefreshLayout? = null
        private set
    /**
     * Inflated with no parent in initView and given to the adapter on a first-page empty result or
     * a first-page error; setEmptyView(View) can replace it.
     */
    lateinit var listEmptyView: View
    private var tvEmptyTitle: TextView?=null
    private var tvEmptyTitleSub: TextView?=null
    private var btnEmpty: Button?=null

    /**
     * Renaming the JVM getter avoids a signature clash between the generated getRecyclerView() and
     * the explicit getRecyclerView() below.
     */
    @get:JvmName("recyclerView") lateinit var recyclerView: RecyclerView
    /**
     * Page the next reqHttpData should fetch: reset by refresh, incremented by load-more,
     * decremented when a later page fails.
     */
    protected var mPageIndex =
            PAGE_START
    protected var mPageSize =
            PAGE_SIZE

    /**
     * Set to true only by the pull-to-refresh listener; nothing in this class clears it.
     */
    protected var isNextFresh = false

    /**
     * 布局文件必须包含 smartRefreshLayout,和recyclerView,有特殊布局复写该方法
     */
    override fun getResourceId(): Int {
        return R.layout.layout_refresh
    }

    /**
     * initView must run first because initRecyclerView and initListener dereference the views it
     * looks up.
     */
    override fun doLogicFunc() {
        initView()
        setLoadHolder()
        initRecyclerView()
        initListener()
    }

    open fun initView() {
        listEmptyView = LayoutInflater.from(_mActivity).inflate(R.layout.base_layout_empty, null)
        tvEmptyTitle = listEmptyView.findViewById(R.id.tv_empty_title)
        tvEmptyTitleSub = listEmptyView.findViewById(R.id.tv_empty_title_sub)
        btnEmpty = listEmptyView.findViewById(R.id.btn_empty)

        // Throws if the layout lacks the id, which enforces the layout rule stated on
        // getResourceId.
        smartRefreshLayout = rootView?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) ?: throw NullPointerException()

        recyclerView =  rootView?.findViewById<RecyclerView>(R.id.recyclerView) ?: throw NullPointerException()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        //得到焦点时进行网络请求
        recyclerView?.postDelayed({
            reqHttpData()
        }, 150)
    }

    private fun initRecyclerView() {
        mCommonAdapter = initAdapter()
        mCommonAdapter.setLoadMoreView(CustomLoadMoreView())
        //设置加载更多监听
        setAdapterListener(listener)
        mCommonAdapter.openLoadAnimation()
        setRecyclerView()
    }

    open fun setRecyclerView() {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {})

        recyclerView?.apply {
            layoutManager = setRecyclerViewManager()
            adapter = mCommonAdapter
            setHasFixedSize(true)
            // A zero change duration makes item updates appear at once instead of cross-fading.
            itemAnimator.changeDuration = 0
        }
    }

    private fun initListener() {
        smartRefreshLayout?.apply {
            // Paging comes from the adapter's load-more listener, so SmartRefreshLayout handles
            // only pull-down refresh.
            setEnableLoadMore(false)//是否允许加载更多
            setOnRefreshListener { refreshLayout ->
                refreshLayout.finishLoadMore(400)
                refreshLayout.finishRefresh(400)
                isNextFresh = true
                // Going back to PAGE_START makes doRightLogic replace the list with setNewData
                // instead of appending.
                mPageIndex = PAGE_START
                reqHttpData()
            }
        }
    }


    var listener: BaseQuickAdapter.RequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            smartRefreshLayout?.apply {
                // Stops any running refresh so that a refresh and a load-more are not shown at the
                // same time.
                finishRefresh()
                finishLoadMore()
            }
            // The page is raised before the request; setErrorData lowers it again on failure, so
            // page 2 failing leaves the index at 1 and the next load-more asks for 2 again.
            mPageIndex++
            reqHttpData()
        }
    }

    open fun setRecyclerViewManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(_mActivity)
    }

    /**
     * 设置适配器的监听,复写该方法,自定义
     */
    open fun setAdapterListener(listener: BaseQuickAdapter.RequestLoadMoreListener?) {
        if (listener != null) {
            recyclerView?.let { mCommonAdapter.setOnLoadMoreListener(listener, it) }
        }
    }

    abstract fun setLoadHolder()

    abstract fun initAdapter(): Adapter

    abstract fun reqHttpData()

    /**
     * Example: page 1 with 10 items gives loadMoreComplete and setNewData; page 3 with 4 items
     * gives loadMoreEnd and addData; page 1 with no items shows the empty view and clears the
     * data; a later empty page only calls loadMoreEnd.
     */
    open fun doRightLogic(o: List<T>?) {
        statusContent()
        // Nothing is applied when smartRefreshLayout is null, which is the case until initView has
        // run.
        if (smartRefreshLayout != null) {
            if (EmptyUtils.isEmpty(o)) {
                if (mPageIndex <= PAGE_START) {//第一页,且没有数据
                    mCommonAdapter.setEmptyView(listEmptyView!!)
                } else {
                    mCommonAdapter.loadMoreEnd()
                }
            } else {
                // The result size is compared with PAGE_SIZE (10), so any shorter page is treated
                // as the last one.
                if (o!!.size < PAGE_SIZE) {
                    mCommonAdapter.loadMoreEnd()
                } else {
                    mCommonAdapter.loadMoreComplete()
                }
            }

            if (EmptyUtils.isNotEmpty(o)) {
                if (mPageIndex <= PAGE_START) {//第一页
                    mCommonAdapter.setNewData(o)
                } else {
                    mCommonAdapter.addData(o!!)
                }
            } else {
                if (mPageIndex <= PAGE_START) {
                    mCommonAdapter.setNewData(null)
                }
            }
        }
    }

    /**
     * 加载失败时的界面
     */
    protected fun setErrorData() {
        setErrorData(true)
    }

    /**
     * With isShowLoadSir false, a first-page error shows only the list's empty view. With it true,
     * the LoadSir state is Error if the network works and Timeout if not.
     */
    protected fun setErrorData(isShowLoadSir: Boolean) {
        if (mPageIndex == PAGE_START) {//第一页报错
            mCommonAdapter.setNewData(null)
            mCommonAdapter.setEmptyView(listEmptyView!!)
            if (isShowLoadSir) if (NetworkUtils.isWorked(_mActivity)) {
                statusError()
            } else {
                statusNoNetwork()
            }
        } else {//其它页码报错
            // Undoes the load-more increment so the next load-more requests the failed page again.
            mPageIndex--
            mCommonAdapter.loadMoreFail()
        }
    }

    override fun statusError() {
        mLoadService?.showCallback(ErrorCallback::class.java)
    }

    override fun statusLoading() {
        mLoadService?.showCallback(LoadingCallback::class.java)
    }

    override fun statusNoNetwork() {
        mLoadService?.showCallback(TimeoutCallback::class.java)
    }

    fun getRecyclerView(): RecyclerView {
        return recyclerView?:throw NullPointerException()
    }

    fun smoothScrollToPosition(position: Int, isSmooth: Boolean) {
        if (recyclerView != null) {
            // Positions outside 0 until data.size are ignored without scrolling.
            if (position > mCommonAdapter.data.size - 1 || position < 0) return
            var notifyPosition = position
            if (position >= mCommonAdapter.data.size - 1) notifyPosition =
                    mCommonAdapter.data.size - 1
            if (position < 0) notifyPosition = 0
            if (isSmooth) recyclerView?.smoothScrollToPosition(notifyPosition)
            else recyclerView?.scrollToPosition(notifyPosition)
        }
    }

    /**
     * Gives 0 for both an empty list and a one-item list.
     */
    val endItemPos get() = if (EmptyUtils.isNotEmpty(mCommonAdapter.data)) mCommonAdapter.data.size - 1 else 0

    /**
     * view为进行包装的原view
     */
    fun configLoadSir(targetView: View, loadSir: LoadSir?) {
        // With a null loadSir, mLoadService stays null and every status call below does nothing.
        mLoadService = loadSir?.register(targetView)
        mLoadService?.setCallBack(TimeoutCallback::class.java, Transport { _, view ->
            val btnRetry = view?.findViewById<Button>(R.id.btn_retry)
            btnRetry?.setOnClickListener {
                showProgressingDialog()
                // When online, the progress dialog stays open here and is left to whatever handles
                // the new request. When offline, it is closed and the Timeout view is shown again.
                if (NetworkUtils.isWorked(_mActivity)) {
                    reqHttpData()
                } else {
                    dismissProgressDialog()
                    statusNoNetwork()
                }
            }
        })

        mLoadService?.setCallBack(ErrorCallback::class.java, Transport { _, view ->
            val btnRetry = view?.findViewById<Button>(R.id.btn_retry)
            btnRetry?.setOnClickListener {
                showProgressingDialog()
                if (NetworkUtils.isWorked(_mActivity)) {
                    reqHttpData()
                    // The Error retry closes the dialog 2000 ms after the request starts, whether
                    // or not a response has arrived.
                    btnRetry.postDelayed({
                        dismissProgressDialog()
                    }, 2000)
                } else {
                    dismissProgressDialog()
                    statusNoNetwork()
                }
            }
        })
        // The Loading view shows right after registration until a result switches the state.
        statusLoading()
    }

    fun setEmptyView(emptyView: View) {
        listEmptyView = emptyView
    }

    /**
     * 设置空布局的标题、副标题和按钮;按钮只在有副标题和点击监听时显示
     */
    fun setEmptyView(title: CharSequence, subTitle: String? = "", btnStr: String? = "", listener: View.OnClickListener? = null) {
        tvEmptyTitle?.text = title
        if (EmptyUtils.isNotEmpty(subTitle)) {
            ViewUtils.setViewInVisible(false, tvEmptyTitleSub)
            tvEmptyTitleSub?.text = subTitle
        } else {
            ViewUtils.setViewInVisible(true, tvEmptyTitleSub)
        }
        if (EmptyUtils.isNotEmpty(subTitle) && EmptyUtils.isNotEmpty(listener)) {
            ViewUtils.setViewInVisible(false, btnEmpty)
            btnEmpty?.text = btnStr
            btnEmpty?.setOnClickListener(listener)
        } else {
            ViewUtils.setViewInVisible(true, btnEmpty)
        }
    }

    /**
     * Calls that pass a String title resolve to this more specific overload, which behaves the
     * same as the CharSequence one.
     */
    fun setEmptyView(title: String, subTitle: String? = "", btnStr: String? = "", listener: View.OnClickListener? = null) {
        tvEmptyTitle?.text = title
        if (EmptyUtils.isNotEmpty(subTitle)) {
            ViewUtils.setViewInVisible(false, tvEmptyTitleSub)
            tvEmptyTitleSub?.text = subTitle
        } else {
            ViewUtils.setViewInVisible(true, tvEmptyTitleSub)
        }
        if (EmptyUtils.isNotEmpty(subTitle) && EmptyUtils.isNotEmpty(listener)) {
            ViewUtils.setViewInVisible(false, btnEmpty)
            btnEmpty?.text = btnStr
            btnEmpty?.setOnClickListener(listener)
        } else {
            ViewUtils.setViewInVisible(true, btnEmpty)
        }
    }

    fun remove(position: Int) {
        // Out-of-range positions are ignored, so an empty list never reaches adapter.remove.
        if (position < 0 || position >= mCommonAdapter.data.size) return
        mCommonAdapter.remove(position)
        if (position == 1) {//暂时为1
            mCommonAdapter.setEmptyView(listEmptyView!!)
        }
    }

    companion object {
        /**
         * The private setters mean only this companion can change the start page (1) and the page
         * size (10).
         */
        var PAGE_START = 1
            private set
        var PAGE_SIZE =
                10
            private set
    }

}
