/*
 * Shows one paged praise list, whose direction is chosen by the isMain flag that instance stores
 * in the arguments. The BaseListFragment base drives loading: reqHttpData asks PraisePresenterImpl
 * for page mPageIndex, and the presenter answers through praiseResult. That method either hands
 * the rows to doRightLogic or shows the error state. doLogicFunc then sets the row spacing, an
 * empty view that matches the direction, and a row click that opens the dynamic. Every navigation
 * casts parentFragment to PraiseFragment, so this fragment must be hosted there.
 */
package com.garmeto.ui.tab_five.praise

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.listener.OnOnceClickListener
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.PraiseData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.PraisePresenterImpl
import com.garmeto.ui.tab_three.DynamicDetailFragment
import com.garmeto.ui.tabcommon.CreateDynamicFragment

class PraiseListFragment :
    BaseListFragment<PraiseData, PraiseItemAdapter, Contract.PraiseView, PraisePresenterImpl>(),
    Contract.PraiseView {

    /**
     * This stays true until getExtrasData reads FRAGMENT_TYPE; a bundle without that key yields
     * false from getBoolean.
     */
    private var isMain = true

    override fun getResourceId(): Int {
        return R.layout.fragment_list_visitor
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun getExtrasData(bundle: Bundle) {
        bundle.run {
            isMain = getBoolean(FRAGMENT_TYPE)
        }
    }

    override fun reqHttpData() {
        // The flag goes to the presenter so that it fetches the matching direction of the list.
        mPresenter?.praiseList(mPageIndex,isMain)
    }

    override fun initAdapter(): PraiseItemAdapter {
        // The adapter gets the same flag so that its row text matches the list being shown.
        return PraiseItemAdapter(R.layout.item_list_praise, isMain,this)
    }

    override fun createPresenterInstance(): PraisePresenterImpl {
        return PraisePresenterImpl()
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout as View, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect?,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
            ) {
                outRect?.run {
                    // Every row gets a 1dp gap below it, truncated by toInt; for example, at a
                    // density of 2.75, dp2px gives 2.75 and the gap becomes 2 px.
                    bottom = ViewUtils.dp2px(1F).toInt()
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_total).visibility = View.GONE
        // Only the list of praise received offers an action, which opens CreateDynamicFragment;
        // the other list shows a single message.
        if (isMain) {
            setEmptyView(
                getString(R.string.string_empty_list_praise_me),
                getString(R.string.string_empty_list_sub_praise_me),
                getString(R.string.string_tips_create_dynamic),
                object : OnOnceClickListener() {
                    override fun onOnceClick(v: View?) {
                        (parentFragment as PraiseFragment).start(CreateDynamicFragment())
                    }
                }
            )
        }else{
            setEmptyView(getString(R.string.string_empty_list_mine_praise))
        }
        mCommonAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // The row click opens the dynamic dyid, and passes true only when cate is "2", the
                // comment case.
                val item = adapter!!.data[position] as PraiseData
                item?.run {
                    (parentFragment as PraiseFragment).start(
                        DynamicDetailFragment.instance(
                            dyid,
                            cate == "2"
                        )
                    )
                }
            }
        })
    }

    companion object {
        var FRAGMENT_TYPE = "FRAGMENT_TYPE"

        /**
         * Always puts the flag into the arguments, so getExtrasData finds FRAGMENT_TYPE for every
         * page made here.
         */
        fun instance(isMain: Boolean): PraiseListFragment {
            val fragment = PraiseListFragment()
            val bundle = Bundle()
            bundle.putBoolean(FRAGMENT_TYPE, isMain)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun praiseResult(isSuccess: Boolean, result: List<PraiseData>?) {
        // On success the rows go to the base list logic; on failure the base shows its error
        // state.
        if (isSuccess) {
            doRightLogic(result)
        } else {
            setErrorData()
        }
    }

}
