/*
 * Shows the discovery tab as a list of FindData cards and opens a screen chosen by each tapped
 * card's type code. The base list fragment drives loading: reqHttpData asks the presenter for page
 * mPageIndex, and activityResult gets the answer. A success goes to doRightLogic and paging ends;
 * a failure shows the error state. doLogicFunc runs the base setup, then sets the title, hides the
 * back button, and adds the click handler and empty view.
 */
package com.garmeto.ui.tab_two

import android.view.View
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garmeto.MainFragment
import com.garmeto.R
import com.garmeto.http.entity.DynamicData
import com.garmeto.http.entity.FindData
import com.garmeto.http.entity.TopicData
import com.garmeto.manager.BaseMainListTabFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.FindPresenterImpl
import com.garmeto.ui.tab_five.mine.PlusPayFragment
import com.garmeto.ui.tab_one.PersonDetailFragment
import com.garmeto.ui.tab_three.DynamicDetailFragment
import com.garmeto.ui.tabcommon.BaseUrlFragment

/**
 * 描述：发现
 */
class FoundFragment : BaseMainListTabFragment<FindData, FoundItemAdapter, Contract.FindView, FindPresenterImpl>(), Contract.FindView {

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun initSwipeEnable(): Boolean{
        return false
    }

    override fun reqHttpData() {
        mPresenter?.getActivity(mPageIndex)
    }

    override fun initAdapter(): FoundItemAdapter {
        return FoundItemAdapter(R.layout.item_list_found)
    }

    override fun createPresenterInstance() =  FindPresenterImpl()

    override fun setLoadHolder() {
        // Binds the load/error/empty state holder to the refresh layout rather than to the list
        // itself.
        configLoadSir(smartRefreshLayout as View, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(R.string.string_found)
        setBackVisible(false)
        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.bg_color))
        mCommonAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Looks up the tapped card by position in the adapter's own data list.
                val item = adapter?.data?.get(position) as FindData
                // Type is a string code: "1" opens BaseUrlFragment with item.url and an empty
                // second argument; "2", "3" and "6" pass item.vid to the person, dynamic or topic
                // screen; "4" and "5" open fixed screens; any other code does nothing.
                when(item.type){
                    "1" -> (parentFragment as MainFragment).start(BaseUrlFragment.instance(item.url, ""))

                    "2" -> (parentFragment as MainFragment).start(PersonDetailFragment.instance(item.vid))

                    "3" -> (parentFragment as MainFragment).start(DynamicDetailFragment.instance(item.vid))

                    "4" -> (parentFragment as MainFragment).start(PlusPayFragment())

                    "5" -> (parentFragment as MainFragment).start(CurrentRecommendSwipeFragment())

                    "6" -> (parentFragment as MainFragment).start(TopicListFragment.instance(item.vid))
                }
            }
        })
        setEmptyView(getString(R.string.string_empty_list))
    }

    override fun activityResult(isSuccess: Boolean, result: List<FindData>?) {
        if (isSuccess){
            doRightLogic(result)
            // Passing true ends load-more after each successful result and hides the load-more
            // footer.
            mCommonAdapter.loadMoreEnd(true)
        }else{
            setErrorData()
        }
    }

    override fun topicListResult(isSuccess: Boolean, result: List<DynamicData>?) {
    }

    override fun resultPraise(isSuccess: Boolean, status: String, position: Int) {
    }

    override fun topicDetailResult(result: TopicData?) {
    }
}
