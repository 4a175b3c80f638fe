/*
 * A paged reminder list built on BaseListFragment. reqHttpData asks the presenter for page
 * mPageIndex. resultRemindData hands the list to doRightLogic, or switches to the error state when
 * the request fails. doLogicFunc sets the title, adds row spacing, installs click routing and
 * prepares the empty view. Rows of cate "4" open a person's detail only for VIP users and
 * otherwise open PlusPayFragment. Cate "3" opens the detail directly, and any other cate opens the
 * linked dynamic or shows a toast.
 */
package com.garmeto.ui.tab_four

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.common.listener.OnOnceClickListener
import com.common.utils.EmptyUtils
import com.common.utils.NotificationsUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.RemindListData
import com.garmeto.http.entity.SystemListData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.SystemPresenterImpl
import com.garmeto.ui.tab_five.mine.PlusPayFragment
import com.garmeto.ui.tab_one.PersonDetailFragment
import com.garmeto.ui.tab_three.DynamicDetailFragment

class RemindListFragment : BaseListFragment<RemindListData, RemindItemAdapter, Contract.SystemView, SystemPresenterImpl>(), Contract.SystemView {
    override fun resultRemindData(isSuccess: Boolean, result: List<RemindListData>?) {
        if (isSuccess) {
            doRightLogic(result)
        } else {
            setErrorData()
        }
    }

    /**
     * Required by Contract.SystemView; this screen only consumes remind results, so system results
     * are dropped.
     */
    override fun resultSysData(isSuccess: Boolean, result: List<SystemListData>?) {

    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun initAdapter(): RemindItemAdapter {
        return RemindItemAdapter()
    }

    override fun createPresenterInstance(): SystemPresenterImpl {
        return SystemPresenterImpl()
    }

    override fun reqHttpData() {
        mPresenter?.remindList(mPageIndex)
    }

    override fun setLoadHolder() {
        // The non-null assertion throws if the refresh layout has not been bound by the time the
        // base class calls this.
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()

        setTitle(R.string.string_remind_notify)

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                // Every row, including the last, gets 8dp of bottom space; the pixel value is
                // truncated by toInt.
                outRect?.bottom = ViewUtils.dp2px(8f).toInt()
            }
        })

        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as RemindListData
            when (view.id) {
                R.id.iv_avatar -> {
                    // Only cate "4" is VIP-gated here, and every other cate opens the person's
                    // detail regardless of dyid.
                    if (item.cate=="4"){
                        if (DataCenter.getInstance().getIsVip()) {
                            start(PersonDetailFragment.instance(item.uid))
                        } else {
                            start(PlusPayFragment())
                        }
                    }else{
                        start(PersonDetailFragment.instance(item.uid))
                    }


                }
                R.id.btn_lock -> {
                    // The lock is only shown to non-VIP users on cate "4" rows, so this always
                    // leads to the payment screen.
                    start(PlusPayFragment())
                }
            }
        }

        mCommonAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as RemindListData

            val data = item

            // Order matters: cate "4" and "3" are checked before dyid, so those rows never open a
            // dynamic even when dyid is set.
            if (data.cate=="4"){
                if (DataCenter.getInstance().getIsVip()) {
                   start(PersonDetailFragment.instance(item.uid))
                }else{
                    start(PlusPayFragment())
                }
            }else if (data.cate == "3") {
                start(PersonDetailFragment.instance(item.uid))
            } else if (EmptyUtils.isNotEmpty(data.dyid) && data.dyid != "0") {
                start(DynamicDetailFragment.instance(item.dyid))
            } else {
                showToastMsg("动态不存在")
            }

        }

        // Called once per doLogicFunc, so the empty view reflects the notification setting as it
        // was when the screen was set up.
        setEmptyView()
    }

    private fun setEmptyView() {
        // When notifications are off, the empty view gets a second line and a settings action that
        // asks for the permission once per click.
        val isOpen = NotificationsUtils.isNotificationEnabled(_mActivity)
        if (isOpen) {
            setEmptyView(getString(R.string.string_empty_list))
        } else {
            setEmptyView(getString(R.string.string_empty_list), getString(R.string.string_empty_list_system), getString(R.string.string_tips_setting), object : OnOnceClickListener() {
                override fun onOnceClick(v: View?) {
                    NotificationsUtils.requestPermission(_mActivity)
                }
            })
        }
    }
}
