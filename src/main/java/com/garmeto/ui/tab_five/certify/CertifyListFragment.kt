/*
 * Shows the certification types in a refreshable list built on BaseListFragment. reqHttpData asks
 * the presenter for the data, and resultList either fills the adapter or shows the error state.
 * Tapping a row opens the certification screen chosen by that row's typeIndex.
 */
package com.garmeto.ui.tab_five.certify

import android.support.v4.content.ContextCompat
import android.view.View
import com.common.utils.EmptyUtils
import com.garmeto.R
import com.garmeto.http.entity.CertifyListData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.CertifyListPresenterImpl
import com.garmeto.mvp.Contract

class CertifyListFragment : BaseListFragment<CertifyListData, CertifyItemAdapter, Contract.CertifyListView, CertifyListPresenterImpl>(), Contract.CertifyListView {
    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun reqHttpData() {
        // The presenter's reply comes back through resultList.
        mPresenter?.authentication()
    }

    override fun initAdapter(): CertifyItemAdapter {
        return CertifyItemAdapter(R.layout.item_list_certify)
    }

    override fun createPresenterInstance(): CertifyListPresenterImpl {
        return CertifyListPresenterImpl()
    }

    override fun setLoadHolder() {
        // Load-state handling is attached to smartRefreshLayout with mLoadSir.
        configLoadSir(smartRefreshLayout as View, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(R.string.string_certify)
        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.bg_color))
        // typeIndex 0, 1, 2 and 3 open the card, record, car and house screens. Any other value does
        // nothing on tap.
        mCommonAdapter.setOnItemClickListener { adapter, view, position ->
            when ((adapter?.data?.get(position) as CertifyListData).typeIndex) {
                0 -> start(CertifyCardFragment())
                1 -> {
                    start(CertifyRecordFragment())
                }
                2 -> start(CertifyCarFragment())
                3 -> start(CertifyHouseFragment())
            }
        }
        val string = getString(R.string.string_empty_list)
        setEmptyView(string)
    }

    override fun resultList(result: List<CertifyListData>?) {
        // A null or empty result goes to setErrorData instead of filling the list.
        if (EmptyUtils.isEmpty(result)) {
            setErrorData()
        } else {
            doRightLogic(result)
            // The whole list comes from one response, so load-more is ended at once and its footer
            // is hidden by the true argument.
            mCommonAdapter.loadMoreEnd(true)
        }
    }


}
