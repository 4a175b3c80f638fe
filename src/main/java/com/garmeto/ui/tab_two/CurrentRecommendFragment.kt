/*
 * Shows one recommended person at a time from a list the presenter fetches, with buttons to
 * dismiss, greet or chat with that person. reqHttpData asks the presenter for recommendations, and
 * resultRecommendData keeps the whole list but shows only its first entry. A successful dismissal
 * in noLikeResult drops that entry and shows the next one. curRecommendData tracks the shown
 * entry, and every button handler reads its id.
 */
package com.garmeto.ui.tab_two

import android.view.View

import com.common.utils.EmptyUtils
import com.garmeto.R
import com.garmeto.http.entity.CurRecommendData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.RecommendPresenterImpl
import com.garmeto.ui.tab_four.SingleChatFragment
import com.garmeto.ui.tab_one.PersonDetailFragment

/** 当前推荐fragment  */
class CurrentRecommendFragment :
    BaseListFragment<CurRecommendData, RecommendItemAdapter, Contract.RecommendView, RecommendPresenterImpl>(),
    Contract.RecommendView {

    /**
     * The person on screen; the three buttons use its id, name and im values.
     */
    private var curRecommendData: CurRecommendData? = null
    /**
     * Recommendations not yet dismissed; index 0 is the shown entry.
     */
    private var recommendList: MutableList<CurRecommendData?>? = null

    override fun createPresenterInstance() = RecommendPresenterImpl()

    override fun setLoadHolder() = configLoadSir(smartRefreshLayout!!, mLoadSir)

    override fun getResourceId() = R.layout.fragment_current_recommend

    override fun initAdapter() = RecommendItemAdapter()

    override fun doLogicFunc() {
        super.doLogicFunc()
        // 设置标题
        setTitle(R.string.string_current_recommend)
        // 列表设置
        setListener()
        // 设置空页面数据
        setEmptyView(
            getString(R.string.string_empty_list),
            getString(R.string.string_empty_list_dynamic_sub)
        )
        // Registers the three action buttons so their taps reach onViewClicked.
        view!!.apply {
            attachClickListener(findViewById<View>(R.id.btn_one))
            attachClickListener(findViewById<View>(R.id.btn_two))
            attachClickListener(findViewById<View>(R.id.btn_three))
        }
    }

    private fun setListener() {
        // Pull-to-refresh is off, so data only arrives through reqHttpData.
        smartRefreshLayout?.setEnableRefresh(false)
        // Tapping the card opens that person's detail page by id.
        mCommonAdapter.setOnItemClickListener { adapter, _, position ->
            val item: CurRecommendData = adapter.data[position] as CurRecommendData
            start(PersonDetailFragment.instance(item.id))
        }
    }

    override fun reqHttpData() {
        mPresenter?.recommend()
    }

    override fun resultRecommendData(result: List<CurRecommendData>?) {
        // Copied into a mutable list so noLikeResult can remove dismissed entries.
        recommendList = result?.toMutableList<CurRecommendData?>()
        if (EmptyUtils.isNotEmpty(result)) {
            view!!.findViewById<View>(R.id.btn_one).visibility = View.VISIBLE
            curRecommendData = recommendList?.get(0)
            // Only the head is handed to the adapter; with five results, one card shows and four
            // wait in recommendList.
            doRightLogic(arrayListOf(curRecommendData!!))
            // Stops load-more, since the whole list arrives in one call.
            mCommonAdapter.loadMoreEnd(true)
        } else {
            view!!.findViewById<View>(R.id.btn_one).visibility = View.GONE
            doRightLogic(null)
        }
    }

    /**
     * A failed dismissal changes nothing, so the same card stays.
     */
    override fun noLikeResult(isSuccess: Boolean) {
        if (isSuccess) {
            if (EmptyUtils.isNotEmpty(recommendList)) {
                // Drops the dismissed head; with three entries, two remain and the new head is
                // shown.
                recommendList?.removeAt(0)
                if (EmptyUtils.isNotEmpty(recommendList)) {
                    curRecommendData = recommendList?.get(0)
                    // Swaps the single card in place instead of reloading through doRightLogic.
                    mCommonAdapter
                        .replaceData(arrayListOf(curRecommendData))
                } else {
                    // The last entry was dismissed, so the dismiss button is hidden and the empty
                    // page shows.
                    view!!.findViewById<View>(R.id.btn_one).visibility = View.GONE
                    curRecommendData = null
                    doRightLogic(null)

                }
            } else {
                view!!.findViewById<View>(R.id.btn_one).visibility = View.GONE
                doRightLogic(null)
            }
        }
    }

    override fun onViewClicked(view: View) {
        when (view) {
            this.view!!.findViewById<View>(R.id.btn_one) -> {
                // With no current person, an empty id is sent.
                mPresenter?.nolike(curRecommendData?.id ?: "")
            }
            this.view!!.findViewById<View>(R.id.btn_two) -> {
                mPresenter?.sendhello(curRecommendData?.id ?: "")
            }
            this.view!!.findViewById<View>(R.id.btn_three) -> {
                // With no id there is no one to chat with, so a toast is shown instead.
                if (EmptyUtils.isEmpty(curRecommendData?.id)) {
                    showToastMsg("对方已下线")
                } else {
                    start(
                        SingleChatFragment.instance(
                            curRecommendData?.name ?: "",
                            curRecommendData?.im ?: ""
                        )
                    )
                }
            }
        }
    }
}
