/*
 * Shows the paged list of system notices on top of BaseListFragment, which is given the layout, a
 * SystemItemAdapter bound to this fragment and a SystemPresenterImpl. reqHttpData asks the
 * presenter for page mPageIndex. The presenter answers through resultSysData, which hands the list
 * to doRightLogic or switches to the error state.
 */
package com.garmeto.ui.tab_four

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.common.listener.OnOnceClickListener
import com.common.utils.NotificationsUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.RemindListData
import com.garmeto.http.entity.SystemListData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.SystemPresenterImpl

class SystemListFragment : BaseListFragment<SystemListData
        , SystemItemAdapter
        , Contract.SystemView
        , SystemPresenterImpl>(), Contract.SystemView {

    override fun getResourceId(): Int = R.layout.fragment_title_refresh_list

    override fun initAdapter() = SystemItemAdapter(this)

    override fun createPresenterInstance() = SystemPresenterImpl()

    override fun reqHttpData() {
        // No request is made while mPresenter is null.
        mPresenter?.systemList(mPageIndex)
    }

    override fun setLoadHolder() {
        // smartRefreshLayout must already be set here, or the !! throws.
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(R.string.string_system_notify)
        recyclerView.addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                // Adds an 8dp gap under every item, truncated to whole pixels; at a density of 3
                // that is 24px.
                outRect?.bottom = ViewUtils.dp2px(8f).toInt()
            }
        })
        setEmptyView()
    }
    private fun setEmptyView() {
        // Notification permission is read once, when doLogicFunc runs; if it is off, the empty
        // view adds an explanation and a settings prompt whose tap requests the permission.
        val isOpen = NotificationsUtils.isNotificationEnabled(_mActivity)
        if (isOpen) {
            setEmptyView(getString(R.string.string_empty_list))
        } else {
            setEmptyView(getString(R.string.string_empty_list)
                    , getString(R.string.string_empty_list_system)
                    , getString(R.string.string_tips_setting)
                    , object : OnOnceClickListener() {
                override fun onOnceClick(v: View?) {
                    NotificationsUtils.requestPermission(_mActivity)
                }
            })
        }
    }

    override fun resultSysData(isSuccess: Boolean, result: List<SystemListData>?) {
        if (isSuccess) {
            doRightLogic(result)
        } else {
            setErrorData()
        }
    }

    // Required by Contract.SystemView; this screen does nothing with remind results.
    override fun resultRemindData(isSuccess: Boolean, result: List<RemindListData>?) {

    }
}
