/*
 * Shows the paged blacklist: reqHttpData asks the presenter for the page at mPageIndex, and
 * resultData hands the result to doRightLogic or shows the error state. Tapping a row's remove
 * button asks the presenter to delete that user and passes the row position along. deleteResult
 * then removes that row from the adapter only when the delete succeeded.
 */
package com.garmeto.ui.tab_five

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.BlackListData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.BlackPresenterImpl
import com.garmeto.mvp.Contract

/**
 *  黑名单列表
 */
class BlackListFragment : BaseListFragment<BlackListData, BlackItemAdapter, Contract.BlackView, BlackPresenterImpl>(),
    Contract.BlackView {
    //获取布局文件ID
    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    //设置列表适配器
    override fun initAdapter(): BlackItemAdapter {
        return BlackItemAdapter(this)
    }

    override fun createPresenterInstance(): BlackPresenterImpl {
        return BlackPresenterImpl()
    }

    override fun reqHttpData() {
        mPresenter?.blackList(mPageIndex)
    }

    override fun setLoadHolder() {
        // The load-state placeholders cover the refresh layout, and the !! throws if that view is
        // absent.
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(com.garmeto.R.string.string_black)
        // This adds an 8dp gap below every row, which ViewUtils.dp2px turns into whole pixels.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect?,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
            ) {
                outRect?.let {
                    it.bottom = ViewUtils.dp2px(8f).toInt()
                }
            }
        })
        mCommonAdapter.setOnItemChildClickListener { adapter, _, position ->
            (adapter.data[position] as BlackListData).run {
                // The position travels with the request so that deleteResult knows which row to
                // drop.
                mPresenter?.blackDelete(uid, position)
            }
        }
        setEmptyView(getString(com.garmeto.R.string.string_empty_list))
    }

    override fun deleteResult(isSuccess: Boolean, position: Int) {
        if (isSuccess){
            // The bounds check skips removal when the list has shrunk since the request, for
            // example after a refresh, so a stale position never indexes past the end.
            if (position >= 0 && position < mCommonAdapter.data.size){
                mCommonAdapter.remove(position)
            }
        }
    }

    override fun resultData(isSuccess: Boolean, result: List<BlackListData>?) {
        if (isSuccess) {
            doRightLogic(result)
        } else {
            setErrorData()
        }
    }

}
