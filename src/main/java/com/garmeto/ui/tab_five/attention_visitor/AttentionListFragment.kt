/*
 * Shows a paged list of follow relations in one of two modes chosen by a boolean argument, and
 * lets the user chat, say hi or follow and unfollow from each row. The base list class drives
 * paging: reqHttpData asks the presenter for the current page, and the answer arrives in
 * attentionResult, which passes rows to doRightLogic or asks for recommendations. In the non-main
 * mode an empty first page triggers interested(), whose answer in recommendResult installs a
 * recommendation view as the empty view. Following from that view comes back through the
 * one-argument resultAttention, which reloads from the first page. Row toggles go out through
 * attention(uid, position, follow) and return through the three-argument resultAttention.
 */
package com.garmeto.ui.tab_five.attention_visitor

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import com.chad.library.adapter.base.BaseViewHolder
import com.common.listener.OnOnceClickListener
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.AttentionData
import com.garmeto.http.entity.RecommendData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.AttentionPresenterImpl
import com.garmeto.mvp.Contract
import com.garmeto.ui.tab_five.edit.EditInfoFragment
import com.garmeto.ui.tab_five.mine.PlusPayFragment
import com.garmeto.ui.tab_four.SingleChatFragment
import com.garmeto.widget.RecommendAttentionView
import kotlinx.android.synthetic.main.fragment_list_visitor.*

class AttentionListFragment : BaseListFragment<AttentionData, AttentionItemAdapter, Contract.AttentionView, AttentionPresenterImpl>()
        , Contract.AttentionView {

    companion object {
        val FRAGMENT_TYPE = "FRAGMENT_TYPE"
        /**
         * Builds the fragment with the mode flag in its arguments, so getExtrasData can read it
         * back into isMain.
         */
        fun instance(main: Boolean): AttentionListFragment {
            return AttentionListFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean(FRAGMENT_TYPE, main)
                arguments = bundle
            }
        }
    }

    // The mode flag. It must be read from the arguments before reqHttpData or initAdapter use it,
    // because both pass it on.
    private var isMain = true

    override fun getResourceId(): Int {
        return R.layout.fragment_list_visitor
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun getExtrasData(bundle: Bundle) {
        isMain = bundle.getBoolean(FRAGMENT_TYPE)
    }

    override fun reqHttpData() {
        mPresenter?.attentionList(mPageIndex, isMain)
    }

    override fun initAdapter(): AttentionItemAdapter {
        return AttentionItemAdapter(this, R.layout.item_list_visitor, isMain)
    }

    override fun createPresenterInstance(): AttentionPresenterImpl {
        return AttentionPresenterImpl()
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout as View, mLoadSir)
    }


    override fun doLogicFunc() {
        super.doLogicFunc()

        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.bg_color))
        // Adds a 12 dp gap above every row.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                outRect?.apply {
                    top = ViewUtils.dp2px(12f).toInt()
                }
            }
        })

        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as AttentionData
            // The parent is cast to AttentionFragment here and in the empty-view buttons, so this
            // fragment only works when hosted by one.
            if (view != null && view.id == R.id.tv_chat) {//跳转聊天
                (parentFragment as AttentionFragment).start(SingleChatFragment.instance(item.name, item.im))
            } else if (view != null && view.id == R.id.tv_say_hi) {//打招呼
                mPresenter?.sendhello(item.uid)
            } else if (view.id == com.project.jshl.R.id.btn_attention) {
                // Disabled to block repeated taps while the request runs. Only
                // resultAttention(isSuccess, position, isAttention) enables it again, on success
                // or failure.
                view.isEnabled = false
                // The last argument is true when the row is not followed yet, so each tap toggles
                // the state. For example, islike "1" sends false, which unfollows.
                mPresenter?.attention(item.uid, position, item.islike != "1")
            }
        }

    }

    // Kept so that a later successful attentionResult can clear the selections made in it.
    private var attentionEmptyView: RecommendAttentionView? = null

    // Runs after interested(). A non-empty recommendation list becomes the empty view, with its
    // follow action sent through the one-argument attention call. Otherwise a plain text tip is
    // used. In both cases no rows are passed on.
    override fun recommendResult(isSuccess: Boolean, result: List<RecommendData>?) {
        if (EmptyUtils.isNotEmpty(result)) {
            attentionEmptyView = RecommendAttentionView(_mActivity)
            attentionEmptyView?.bindViewData(result, object : RecommendAttentionView.AttentionPerson {
                override fun attention(ids: String) {//关注id
                    mPresenter?.attention(ids)
                }
            })
            setEmptyView(attentionEmptyView!!)
        } else {
            val tips = getString(R.string.string_empty_list_mine_visitor)
            setEmptyView(tips)
        }
        doRightLogic(null)
    }

    override fun attentionResult(isSuccess: Boolean, result: List<AttentionData>?, fansCount: String?, latelyCount: String?) {
        if (isSuccess) {
            attentionEmptyView?.clearCheckItem()

            // Recommendations are only requested for the first page of the non-main mode. An empty
            // later page goes to doRightLogic as usual.
            if (!isMain && EmptyUtils.isEmpty(result) && mPageIndex == PAGE_START) {//非主页且无数据 加载推荐
                mPresenter?.interested()
            } else {
                // The counts and the empty view depend only on the first page. countResult must
                // run before setMainTypeEmptyView, because that method reads lately.
                if (isMain && mPageIndex == PAGE_START) {
                    countResult(fansCount ?: "0", latelyCount ?: "0")
                    setMainTypeEmptyView(EmptyUtils.isEmpty(result))
                }
                if (isMain) {
                    // In the main mode a non-VIP user gets null in place of the rows. The fetched
                    // rows are dropped, and the page is handled as empty.
                    if (DataCenter.instance.getIsVip()) {
                        doRightLogic(result)
                    } else {
                        doRightLogic(null)
                    }
                } else {
                    doRightLogic(result)
                }
            }
        } else {
            setErrorData()
        }
    }

    override fun resultAttention(isSuccess: Boolean) {
        // A follow made from the recommendation view changes the list, so paging restarts and page
        // PAGE_START is fetched again.
        mPageIndex = PAGE_START
        mPresenter?.attentionList(mPageIndex, isMain)
    }

    override fun resultAttention(isSuccess: Boolean, position: Int, isAttention: Boolean) {
        // The row's islike is updated even when the row is not laid out; its button is redrawn
        // (and re-enabled by the adapter) when it is bound again.
        if (isSuccess) mCommonAdapter.data[position]?.also { it.islike = if (isAttention) "1" else "0" }
        // Only rows that are currently laid out have a view holder. Other rows pick up the new
        // islike when they are bound again.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        if (null != viewHolder) {
            val attentionBtn = (viewHolder as BaseViewHolder).getView<Button>(com.project.jshl.R.id.btn_attention)
            attentionBtn.isEnabled = true
            if (isSuccess) {
                // isAttention true means the user now follows: gray button with the unfollow label.
                // A failed request only re-enables the button.
                if (isAttention) {
                    attentionBtn.background = ContextCompat.getDrawable(_mActivity, R.drawable.selector_shape_base_gray)
                    attentionBtn.text = getString(R.string.string_btn_not_attention)
                } else {
                    attentionBtn.background = ContextCompat.getDrawable(_mActivity, R.drawable.selector_shape_base_blue_orange)
                    attentionBtn.text = getString(R.string.string_attention)
                }
            }
        }
    }

    // Cached counts from the last first-page load. lately also decides which empty view
    // setMainTypeEmptyView shows.
    private var fans = 0
    private var lately = 0

    /**
     * 设置今日关注人数
     */
    private fun countResult(fansCount: String?, latelyCount: String?) {
        if (isMain) {
            // A null count falls back to "0". For example, fansCount "3" sets fans to 3, shows the
            // total line and colors the 3 red. A count of 0 hides the line.
            fans = StringUtils.nullToStr(fansCount, "0").toInt()
            lately = StringUtils.nullToStr(latelyCount, "0").toInt()
            if (fans > 0) {
                val stringBuilder = SpannableStringUtils.getBuilder("今天有")
                        .append(fans.toString())
                        .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.red))
                        .append("人关注了你")
                        .create();
                tv_total.text = stringBuilder
                tv_total.visibility = View.VISIBLE
            } else {
                tv_total.visibility = View.GONE
            }
        }
    }

    /**
     * 主要是设置没有数据的提示
     */
    private fun setMainTypeEmptyView(isEmpty: Boolean) {
        // For an empty list, or for rows with no recent followers, this offers completing the
        // profile (EditInfoFragment). A positive lately count shows that number in red instead and
        // leads to PlusPayFragment.
        if (isMain) {//主数据类型
            if (isEmpty) {
                val title = getString(R.string.string_empty_list_visit_me)
                val content = getString(R.string.string_empty_list_sub_visit_me)
                setEmptyView(title, content, getString(R.string.string_tips_complete_info), object : OnOnceClickListener() {
                    override fun onOnceClick(v: View?) {
                        (parentFragment as AttentionFragment).start(EditInfoFragment())
                    }
                })
            } else {
                if (lately > 0) {
                    val title = SpannableStringUtils.getBuilder("最近有")
                            .append(lately.toString())
                            .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.red))
                            .append("人关注了你")
                            .create();
                    val content = getString(R.string.string_empty_list_sub_fans_me)
                    setEmptyView(title, content, getString(R.string.string_tips_see), object : OnOnceClickListener() {
                        override fun onOnceClick(v: View?) {
                            (parentFragment as AttentionFragment).start(PlusPayFragment())
                        }
                    })
                } else {
                    val title = getString(R.string.string_empty_list_visit_me)
                    val content = getString(R.string.string_empty_list_sub_visit_me)
                    setEmptyView(title, content, getString(R.string.string_tips_complete_info), object : OnOnceClickListener() {
                        override fun onOnceClick(v: View?) {
                            (parentFragment as AttentionFragment).start(EditInfoFragment())
                        }
                    })
                }
            }
        }
    }

}
