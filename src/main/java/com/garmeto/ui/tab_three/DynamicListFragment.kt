/*
 * Shows a paged list of posts whose kind is set by a type string in the arguments, loading pages
 * through DynamicListPresenterImpl and receiving results through the Contract.DynamicListView
 * callbacks. Taps on a row or its praise, comment and more controls either open detail, report or
 * create screens through the grandparent MainFragment, or send praise and delete requests whose
 * results come back with the row's adapter position. Praise disables its control until
 * resultPraise re-enables it and patches the visible row in place. For type "2", an empty first
 * page triggers a recommendation request whose result becomes the empty view. An EventBus
 * subscriber keeps rows in step with changes made on other screens.
 */
package com.garmeto.ui.tab_three

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.listener.OnOnceClickListener
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.garmeto.MainFragment
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.DynamicData
import com.garmeto.http.entity.DynamicListEvent
import com.garmeto.http.entity.DynamicUserData
import com.garmeto.http.entity.RecommendData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.DynamicListPresenterImpl
import com.garmeto.ui.tabcommon.CreateDynamicFragment
import com.garmeto.ui.tabcommon.CreateReportFragment
import com.garmeto.widget.RecommendAttentionView

import org.greenrobot.eventbus.Subscribe

class DynamicListFragment : BaseListFragment<DynamicData, DynamicItemAdapter, Contract.DynamicListView, DynamicListPresenterImpl>(), Contract.DynamicListView {

    companion object {
        val LIST_TYPE = "list_type"
        val LIST_TITLE = "list_title"
        /**
         * Builds the fragment with its type and title stored in arguments, which getExtrasData
         * reads back.
         */
        fun instance(articleType: String, articleTitle: String): DynamicListFragment {
            val fragment = DynamicListFragment()
            val bundle = Bundle()
            bundle.putString(LIST_TYPE, articleType)
            bundle.putString(LIST_TITLE, articleTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mType = "1"
    private var mTitle = ""

    override fun initEventBusEnable(): Boolean = true

    override fun initSwipeEnable(): Boolean = false

    override fun getExtrasData(bundle: Bundle) {
        // A missing title falls back to "" and a missing type to "1", so initEmptyView always has
        // a type to match.
        mTitle = bundle.getString(LIST_TITLE) ?: ""
        mType = bundle.getString(LIST_TYPE) ?: "1"
    }

    override fun reqHttpData() {
        // Each request passes the current page index, so paging and refresh depend on the base
        // class moving mPageIndex.
        mPresenter?.dynamicList(mPageIndex, mType)
    }

    override fun initAdapter(): DynamicItemAdapter = DynamicItemAdapter(R.layout.item_list_topic)

    override fun createPresenterInstance(): DynamicListPresenterImpl = DynamicListPresenterImpl()

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(mTitle)
        // Adds a 12 dp bottom gap under every row, including the last.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                outRect?.bottom = ViewUtils.dp2px(12F).toInt()
            }
        })
        initEmptyView()
        // Navigation goes through parentFragment's parent; the cast throws if that grandparent is
        // missing or is not a MainFragment.
        mCommonAdapter.setOnItemClickListener({ adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view, position ->
            var item = adapter?.data?.get(position) as DynamicData

            (parentFragment?.parentFragment as MainFragment).start(DynamicDetailFragment.instance(item, position))
        })
        mCommonAdapter.setOnItemChildClickListener({ adapter, view, position ->
            val item = adapter.data[position] as DynamicData
            if (view.id == R.id.ll_praise) {
                // Blocks repeat taps while a praise request is pending; resultPraise turns the
                // control back on.
                view.isEnabled = false
                mPresenter?.dyPraise(item.id, position)
            } else if (view.id == R.id.ll_comment) {
                (parentFragment?.parentFragment as MainFragment).start(DynamicDetailFragment.instance(item, position, true))
            } else if (view.id == com.project.jshl.R.id.iv_more) {
                val bottomSheetDialogFragment = BottomDialogFragment()
                bottomSheetDialogFragment.show(childFragmentManager, "problem")
                // The menu has one entry with id 1, which means delete for the viewer's own post
                // and report for anyone else's.
                if (item.uid == DataCenter.instance.uid) {
                    var deleteItem = resources.getString(R.string.string_delete)
                    bottomSheetDialogFragment.addItem(1, deleteItem, R.color.red, BottomDialogFragment.ITEMPOSITION.ALL)
                } else {
                    val report = resources.getString(R.string.string_report)
                    bottomSheetDialogFragment.addItem(1, report, -1, BottomDialogFragment.ITEMPOSITION.ALL)
                }
                bottomSheetDialogFragment.setClickBack(object : BottomDialogFragment.ClickBack {
                    override fun itemClick(itemId: Int) {
                        when (itemId) {
                            1 -> {
                                // The owner check is repeated here so that id 1 runs the same
                                // action the menu label showed.
                                if (item.uid == DataCenter.instance.uid) {
                                    mPresenter?.dyDelete(item.id, position)
                                } else {
                                    (parentFragment?.parentFragment as MainFragment).start(CreateReportFragment.instance(item.id, "", "1"))
                                }
                            }
                        }
                    }
                })
            }
        })
    }

    private fun initEmptyView() {
        // Only types "1" and "3" get a custom empty view; type "2" gets its empty view from
        // recommendResult, and other types keep the default.
        when (mType) {
            "1" -> {
                val empty = getString(R.string.string_empty_list_dynamic)
                setEmptyView(empty, getString(R.string.string_empty_list_dynamic_sub))
            }
            "3" -> {
                val empty = getString(R.string.string_empty_list_dynamic_mine)
                setEmptyView(empty, getString(R.string.string_empty_list_dynamic_mine_sub), getString(R.string.string_tips_create_dynamic),
                        object : OnOnceClickListener() {
                            override fun onOnceClick(v: View?) {
                                (parentFragment?.parentFragment as MainFragment).start(CreateDynamicFragment())
                            }
                        })
            }
        }
    }

    override fun dynamicListResult(isSuccess: Boolean, data: List<DynamicData>?, user: DynamicUserData?) {
        if (isSuccess) {
            // Any successful load clears the selection left in an earlier recommendation view.
            attentionEmptyView?.clearCheckItem()
            // Only an empty first page of type "2" switches to recommendations; an empty later
            // page goes to doRightLogic as normal.
            if (mType == "2" && EmptyUtils.isEmpty(data) && mPageIndex == PAGE_START) {
                mPresenter?.interested()
            } else {
                doRightLogic(data)
            }
        } else {
            setErrorData()
        }
    }

    private var attentionEmptyView: RecommendAttentionView? = null
    /**
     * Called after the interested request; a non-empty list becomes a view whose follow action
     * calls attention, and an empty list shows a plain message.
     */
    override fun recommendResult(isSuccess: Boolean, result: List<RecommendData>?) {
        if (EmptyUtils.isNotEmpty(result)) {
            attentionEmptyView = RecommendAttentionView(_mActivity)
            attentionEmptyView?.bindViewData(result, object : RecommendAttentionView.AttentionPerson {
                override fun attention(ids: String) {
                    mPresenter?.attention(ids)
                }
            })
            setEmptyView(attentionEmptyView!!)
        } else {
            setEmptyView(getString(R.string.string_empty_list_mine_visitor))
        }
        // Passing null ends the load with no rows, so the empty view set above is what the user
        // sees.
        doRightLogic(null)
    }

    override fun resultPraise(isSuccess: Boolean, status: String, position: Int) {
        // Only a row that is laid out is found; when it is null, nothing here changes, including
        // the enabled state.
        val holder = recyclerView.findViewHolderForAdapterPosition(position) as BaseViewHolder?
        holder?.let { curViewHolder ->
            curViewHolder.getView<LinearLayout>(R.id.ll_praise).isEnabled = true
            val ivPraise = curViewHolder.getView<ImageView>(R.id.icon_praise)
            if (isSuccess) {
                val tvPraise = curViewHolder.getView<TextView>(R.id.tv_praise_num)
                val item = mCommonAdapter.data[position]
                // Example: if zanNumInt is 4 and status is "1", the count becomes 5 and the text
                // is "5" plus the suffix; if it is 1 with status "2", it becomes 0 and only the
                // suffix is shown.
                var praiseNum = item?.zanNumInt ?: 0
                if (status == "1") {                             //点赞
                    praiseNum++
                    ivPraise.setColorFilter(ContextCompat.getColor(_mActivity, R.color.orange))
                    tvPraise.setTextColor(ContextCompat.getColor(_mActivity, R.color.orange))
                } else if (status == "2") {                      //去除赞
                    praiseNum--
                    ivPraise.clearColorFilter()
                    tvPraise.setTextColor(ContextCompat.getColor(_mActivity, R.color.black))
                }
                // The new count is read from zanNumInt but written back as a string to likes.
                mCommonAdapter.data[position].likes = praiseNum.toString()
                tvPraise.text = if (praiseNum > 0) "$praiseNum 赞" else "赞"
            }

        }
    }

    override fun resultAttention(isSuccess: Boolean) {
        // Runs whether or not the follow call succeeded, reloading from the first page so the list
        // shows the new follows.
        mPageIndex = PAGE_START
        mPresenter?.dynamicList(mPageIndex, mType)
    }

    override fun resultDelete(isSuccess: Boolean, position: Int) {
        if (isSuccess) {
            // Removes the row only when the server reports success; on failure the list is left
            // unchanged.
            remove(position)
        }
    }

    @Subscribe
    fun notifyItem(event: DynamicListEvent) {
        // getOrNull guards against a stale position that is out of range, and the id check skips
        // events whose position no longer holds the same post.
        if (!EmptyUtils.isEmpty(event) && !EmptyUtils.isEmpty(mCommonAdapter.data)
                && event.dyid == mCommonAdapter.data.getOrNull(event.position)?.id) {
            if (event.isDelete) {
                mCommonAdapter.remove(event.position)
            } else {
                val holder = recyclerView.findViewHolderForAdapterPosition(event.position) as BaseViewHolder?
                holder?.let { curViewHolder ->
                    var commentStr = StringUtils.nullToStr(event.commentNum)
                    // A count of "0" shows only the label; otherwise the number goes in front of
                    // it, as "3" followed by the label.
                    if (commentStr == "0") {
                        commentStr = "评论"
                    } else {
                        commentStr = "$commentStr" + "评论"
                    }
                    curViewHolder.setText(R.id.tv_comment_num, commentStr)
                }
            }

        }
    }
}
