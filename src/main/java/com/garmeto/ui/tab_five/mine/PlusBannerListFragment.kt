/*
 * Shows the plus banner entries in a pull-to-refresh list whose data comes from
 * PlusPayPresenterImpl. reqHttpData asks the presenter through buyVip, and the presenter answers
 * through resultData. The result's pluslist is handed to the base class's doRightLogic as one
 * complete page, with no further paging.
 */
package com.garmeto.ui.tab_five.mine

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.PlusList
import com.garmeto.http.entity.PlusPayData
import com.garmeto.http.entity.WxPayData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.PlusPayPresenterImpl
import com.garmeto.ui.tabcommon.BannerPlusItemAdapter

/**
 * 加号banner广告位管理
 */
class PlusBannerListFragment: BaseListFragment<PlusList, BannerPlusItemAdapter, Contract.PlusPayView, PlusPayPresenterImpl>(), Contract.PlusPayView {

    override fun getResourceId(): Int = R.layout.fragment_title_refresh_list

    /**
     * The adapter starts with a null list, so rows appear only after resultData delivers them.
     */
    override fun initAdapter(): BannerPlusItemAdapter = BannerPlusItemAdapter(R.layout.item_list_plus_banner, true, _mActivity, null)

    override fun createPresenterInstance(): PlusPayPresenterImpl = PlusPayPresenterImpl()

    override fun reqHttpData() {
        mPresenter?.buyVip()
    }

    override fun setLoadHolder() {
        // The !! throws if the refresh layout has not been bound when the load states are
        // configured.
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(R.string.string_plus)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                outRect?.run {
                    // Every item gets a 10dp gap above it, including the first one.
                    top = ViewUtils.dp2px(10f).toInt()
                }
            }
        })

        setEmptyView(getString(R.string.string_empty_list))
    }

    override fun resultData(result: PlusPayData?) {
        if (result != null){
            doRightLogic(result.pluslist)

            // The whole list arrives in one response, so load-more is ended and its footer hidden
            // (true).
            mCommonAdapter.loadMoreEnd(true)
        }else{
            // A null result still goes through doRightLogic, with a null list.
            doRightLogic(null)
        }
    }

    override fun payResult(result: WxPayData?, aliResult: String?) {

    }

}
