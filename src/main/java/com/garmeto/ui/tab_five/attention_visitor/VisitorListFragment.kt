/*
 * Shows a paged list of visitor records in one of two modes, chosen by the boolean that instance()
 * stores in the arguments. reqHttpData asks the presenter for the current page in that mode. The
 * presenter answers through visitResult, which hands the rows to the base list logic and, in main
 * mode, updates the daily-count banner. Row child clicks open a chat or send a greeting, and the
 * empty view differs by mode. Screen changes go through the parent VisitorFragment, so this
 * fragment has to be hosted by one.
 */
package com.garmeto.ui.tab_five.attention_visitor

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.listener.OnOnceClickListener
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.VisitorData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.VisitPresenterImpl
import com.garmeto.ui.tab_five.edit.EditInfoFragment
import com.garmeto.ui.tab_four.SingleChatFragment

import kotlinx.android.synthetic.main.fragment_list_visitor.*

class VisitorListFragment : BaseListFragment<VisitorData,VisitorItemAdapter, Contract.VisitView, VisitPresenterImpl>(),Contract.VisitView{
    override fun getResourceId(): Int = R.layout.fragment_list_visitor
    // Defaults to true until getExtrasData reads the argument. The same value is passed to the
    // adapter and the presenter.
    private var isMain = true

    override fun initSwipeEnable(): Boolean = false

    override fun getExtrasData(bundle: Bundle) {
        // If the key is missing, getBoolean returns false, so the fragment falls into the non-main
        // mode.
        isMain = bundle.getBoolean(FRAGMENT_TYPE)
    }

    override fun reqHttpData() {
        mPresenter?.visitList(mPageIndex, isMain)

    }

    override fun initAdapter(): VisitorItemAdapter {
        return VisitorItemAdapter(R.layout.item_list_visitor, isMain, this)
    }

    override fun createPresenterInstance(): VisitPresenterImpl = VisitPresenterImpl()

    override fun setLoadHolder() {
            configLoadSir(smartRefreshLayout as View, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.bg_color))
        // Adds a 12dp gap above every item, the first one included.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                outRect?.top = ViewUtils.dp2px(12.0f).toInt()
            }
        })
        mCommonAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // The position comes from the adapter's own data list, so the clicked row maps
                // straight to its VisitorData.
                val item: VisitorData = adapter.data[position] as VisitorData
                if(view?.id == R.id.tv_chat) {
                    //跳转到聊天页
                    (parentFragment as VisitorFragment).start(SingleChatFragment.instance(item.name, item.im))
                }  else if(view?.id == R.id.tv_say_hi) {
                    //发送打招呼
                    mPresenter?.sendhello(item.uid)
                }
            }

        }

        // Only main mode gets the two-line empty message with a button that opens profile editing.
        // The other mode shows a single line.
        if (isMain) {
            var string = getString(R.string.string_empty_list_visit_me)
            setEmptyView(string,
                getString(R.string.string_empty_list_sub_visit_me),
                getString(R.string.string_tips_complete_info),
                object :OnOnceClickListener(){
                    override fun onOnceClick(v: View?) {
                        (parentFragment as VisitorFragment).start(EditInfoFragment())
                    }
                })
        } else {
            setEmptyView(getString(R.string.string_empty_list_mine_visitor))
        }
    }

    // A null viewCount is treated as "0", which hides the banner.
    override fun visitResult(isSuccess: Boolean, result: List<VisitorData>?, viewCount: String?) {
        if (isSuccess) {
            doRightLogic(result)
            countResult(viewCount ?: "0")
        } else {
            setErrorData()
        }

    }

    private fun countResult(countNum: String) {
        if (isMain) {
            // countNum must be decimal integer text, because parseInt throws on anything else.
            val count = Integer.parseInt(StringUtils.nullToStr(countNum, "0"))
            // For example, "3" puts a red 3 inside the sentence and shows the banner, while "0" or
            // a negative number hides it. Outside main mode the banner is left as it is.
            if (count > 0) {
                //创建样式
                val spannableStringBuilder = SpannableStringUtils.getBuilder("今天有")
                    .append(count.toString())
                    .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.red))
                    .append("人看过你")
                    .create()
                tv_total.text = spannableStringBuilder
                tv_total.visibility = View.VISIBLE
            } else {
                tv_total.visibility = View.GONE
            }
        }
    }

    companion object {
        val FRAGMENT_TYPE = "FRAGMENT_TYPE"
        /**
         * Builds the fragment with its mode stored under FRAGMENT_TYPE, which getExtrasData later
         * reads back as isMain.
         */
        fun instance(main: Boolean): VisitorListFragment {
            val fragment = VisitorListFragment()
            val bundle = Bundle()
            bundle.putBoolean(FRAGMENT_TYPE, main)
            fragment.arguments = bundle
            return fragment
        }
    }

}
