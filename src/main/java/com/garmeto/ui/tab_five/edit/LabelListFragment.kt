/*
 * Lists the user's labels of one type, lets the user check, add and delete them, and reports the
 * checked ids when the page is destroyed. reqHttpData asks the presenter for the list, and the
 * presenter answers through resultData, editResult and deleteResult. New label text comes back
 * from LabelEditFragment and goes to the presenter's labelEdit. The created label is then put at
 * the top of the list. The selection lives in the adapter's checkedItem and starts from labels
 * with status "1".
 */
package com.garmeto.ui.tab_five.edit

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.listener.OnOnceClickListener
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.garmeto.R
import com.garmeto.http.entity.LabelData
import com.garmeto.http.entity.UserLabel
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.UserLabelPresenterImpl
import kotlinx.android.synthetic.main.fragment_list_label.*

/**
 * 个人标签列表
 */
class LabelListFragment : BaseListFragment<LabelData, LabelItemAdapter, Contract.UserLabelView,
        UserLabelPresenterImpl>(), Contract.UserLabelView {
    // The label type from the TYPE argument; it is sent with the list and edit requests and
    // returned as RESULT_POS.
    private lateinit var mType: String

    override fun getExtrasData(bundle: Bundle) {
        mType = bundle.getString(TYPE)
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_list_label
    }

    override fun createPresenterInstance(): UserLabelPresenterImpl {
        return UserLabelPresenterImpl()
    }

    override fun reqHttpData() {
        mPresenter?.labelList(mType)
    }

    override fun initAdapter(): LabelItemAdapter {
        return LabelItemAdapter()
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout as View, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(R.string.string_user_label)
        tv_herder_text.setOnClickListener(object : OnOnceClickListener() {
            override fun onOnceClick(v: View?) {
                // Opens the editor without arguments; 291 is the request code matched in
                // onFragmentResult.
                startForResult(LabelEditFragment(), 291)
            }
        })
        val emptyText = getString(R.string.string_empty_list)
        setEmptyView(emptyText)

        // Fires for a row's delete button; the row stays until deleteResult reports success for
        // the same position.
        mCommonAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, _, position ->
            val item = adapter.data[position] as LabelData
            mPresenter?.labelDelete(item.id, position)
        }
    }

    override fun resultData(result: List<LabelData>?) {
        // Skipping ids already checked keeps repeated loads from adding duplicates, though a label
        // the user unchecked is checked again if a reload still gives it status "1".
        result?.filter { it.status == "1" && !mCommonAdapter.checkedItem.contains(it.id) }?.mapTo(mCommonAdapter.checkedItem) { it.id }
        doRightLogic(result)
        // Marks load-more as finished after each response.
        mCommonAdapter.loadMoreEnd(true)
    }

    override fun editResult(value: String?, labelId: String?) {
        // A result with an empty id adds nothing; a new label gets status "0" and goes to the top
        // unchecked.
        if (EmptyUtils.isNotEmpty(labelId)) {
            val addLabel = LabelData(labelId ?: "", value ?: "", "0")
            mCommonAdapter.addData(0, addLabel)
            mCommonAdapter.loadMoreEnd(true)
        }
    }

    override fun deleteResult(isSuccess: Boolean, position: Int) {
        if (isSuccess) {
            this.remove(position)
        }
    }

    override fun labelResult(result: UserLabel?) {
        //Do nothing
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Only the label text is used; the id and position in the editor's result are ignored
        // here.
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            data?.apply {
                val label = getString("RESULT_DATA")
                mPresenter?.labelEdit(mType, label)
            }
        }
    }

    override fun onDestroy() {
        // No result is set when nothing is checked, so unchecking every label sends nothing back.
        if (EmptyUtils.isNotEmpty(mCommonAdapter.checkedItem)) {
            val bundle = Bundle()
            bundle.putString("RESULT_DATA", StringUtils.formatWithComma(mCommonAdapter.checkedItem))
            bundle.putString("RESULT_POS", mType)
            bundle.putInt("RESULT_SIZE", mCommonAdapter.checkedItem.size)
            setFragmentResult(Activity.RESULT_OK, bundle)
        }
        super.onDestroy()
    }

    /*****************************************/
    /*******************静态函数***************/
    /*****************************************/
    companion object {
        private const val TYPE = "TYPE"

        fun instance(type: String): LabelListFragment {
            val fragment = LabelListFragment()
            val bundle = Bundle()
            bundle.putString(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
