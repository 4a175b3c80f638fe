/*
 * Shows one topic's posts in a paged list, with a header for the topic's cover, title and content,
 * and lets the user like a post, open it, comment on it, or start a new post under the topic. The
 * topic id comes in through the arguments bundle and is sent with the page index to the presenter
 * on each request. The presenter answers through topicListResult, topicDetailResult and
 * resultPraise. The header's TopicData is kept in mTopicData for the join button. DynamicListEvent
 * posts keep visible rows in step with edits made on other screens.
 */
package com.garmeto.ui.tab_two

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.DynamicData
import com.garmeto.http.entity.DynamicListEvent
import com.garmeto.http.entity.FindData
import com.garmeto.http.entity.TopicData
import com.garmeto.manager.BaseListFragment
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.mvp.Contract
import com.garmeto.mvp.FindPresenterImpl
import com.garmeto.ui.tab_three.DynamicDetailFragment
import com.garmeto.ui.tab_three.DynamicItemAdapter
import com.garmeto.ui.tabcommon.CreateDynamicFragment

import kotlinx.android.synthetic.main.fragment_list_topic.*

import org.greenrobot.eventbus.Subscribe

/**
 * 话题详情
 */
class TopicListFragment : BaseListFragment<DynamicData, DynamicItemAdapter, Contract.FindView, FindPresenterImpl>(), Contract.FindView {

    /**
     * Sent with every page request, and an empty string when no id was passed.
     */
    private var mTopicId: String? = ""
    /**
     * Set only when the header is built, so until then the join button passes an empty title and
     * id.
     */
    private var mTopicData: TopicData? = null

    override fun initEventBusEnable(): Boolean = true

    override fun getExtrasData(bundle: Bundle) {
        mTopicId = bundle.getString(EXTRA_DATA, "")
    }

    override fun getResourceId(): Int = R.layout.fragment_list_topic

    override fun reqHttpData() {
        // A null id is sent as an empty string.
        mPresenter?.getTopicList(mPageIndex, mTopicId ?: "")
    }

    override fun initAdapter(): DynamicItemAdapter = DynamicItemAdapter(R.layout.item_list_topic)

    override fun createPresenterInstance(): FindPresenterImpl = FindPresenterImpl()

    override fun setLoadHolder() {
        configLoadSir(view_content, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()

        setTitle(getString(R.string.string_this_topic))

        // Adds a 10 dp gap under every child view, the header included, because the offset ignores
        // position.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect?,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
            ) {
                outRect?.let {
                    it.bottom = ViewUtils.dp2px(10f).toInt()
                }
            }
        })

        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as DynamicData
            // The praise view stays disabled until resultPraise re-enables it, so repeated taps
            // can't send a second request. The position is passed along so the reply can find the
            // row.
            if (view.id == R.id.ll_praise) {
                view.isEnabled = false
                mPresenter?.dyPraise(item.id, position)
            } else if (view.id == R.id.ll_comment) {
                start(DynamicDetailFragment.instance(item, position, true))
            }
        }
        // Tapping a row opens its detail. The comment button opens the same page with the extra
        // flag set to true.
        mCommonAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter?.data?.get(position) as DynamicData
            start(DynamicDetailFragment.instance(item, position))
        }

        attachClickListener(btn_join)
    }

    /**
     * 添加话题的头部
     */
    private fun addTopicHeader(result: TopicData) {
        val header = LayoutInflater.from(_mActivity).inflate(R.layout.header_list_topic, null)
        mCommonAdapter.addHeaderView(header)
        ImageLoader.loadNormal(header.findViewById(R.id.iv_topic_cover), result.img)

        // Puts the title on its own line, followed by the content. A null title or null content
        // becomes empty text.
        val builder = SpannableStringUtils.getBuilder(StringUtils.nullToStr(result.title) + "\n")
            .append(StringUtils.nullToStr(result.content))
            .setProportion(0.7f)
            .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.text_hint)).create()
        header.findViewById<TextView>(com.project.jshl.R.id.tv_information).text = builder
    }

    /**
     *  话题列表数据返回
     */
    override fun topicListResult(isSuccess: Boolean, result: List<DynamicData>?) {
        if (isSuccess) {
            // An empty first page shows the content state and clears the list. Any later page,
            // even an empty one, goes to doRightLogic.
            if (mPageIndex == PAGE_START && EmptyUtils.isEmpty(result)) {
                statusContent()
                mCommonAdapter.setNewData(null)
            } else {
                mCommonAdapter.removeHeaderView(listEmptyView)
                doRightLogic(result)
            }
        } else {
            setErrorData()
        }
    }

    /**
     *  话题详情返回
     */
    override fun topicDetailResult(result: TopicData?) {
        // Keeps a repeated detail reply from adding a second header. A null result adds nothing,
        // so a later reply can still build the header.
        if (mCommonAdapter.headerLayoutCount <= 0) {
            result ?: return

            addTopicHeader(result)
            mTopicData = result
        }
    }

    override fun activityResult(isSuccess: Boolean, result: List<FindData>?) {}

    override fun resultPraise(isSuccess: Boolean, status: String, position: Int) {
        // Adapter positions count headers, so the data position is shifted. For example, with one
        // header, data position 3 is adapter position 4. If the row is off screen, nothing is
        // updated, not even the praise button or the stored count.
        val viewHolder =
            recyclerView.findViewHolderForAdapterPosition(mCommonAdapter.headerLayoutCount + position) as BaseViewHolder?
        viewHolder ?: return
        viewHolder.getView<LinearLayout>(R.id.ll_praise).isEnabled = true
        val ivPraise = viewHolder.getView<ImageView>(R.id.icon_praise)
        if (isSuccess) {
            val tvPraise = viewHolder.getView<TextView>(R.id.tv_praise_num)
            var praiseNum = (mCommonAdapter.data[position])?.zanNumInt ?: 0
            // A status of "1" adds a like and tints the row orange. A status of "2" removes one
            // and resets the colours. Any other status keeps the count but still writes it back.
            if (status == "1") {
                ++praiseNum
                ivPraise.setColorFilter(ContextCompat.getColor(_mActivity, R.color.orange))
                tvPraise.setTextColor(ContextCompat.getColor(_mActivity, R.color.orange))
            } else if (status == "2") {
                --praiseNum
                ivPraise.clearColorFilter()
                tvPraise.setTextColor(ContextCompat.getColor(_mActivity, R.color.black))
            }
            // The count is stored back into likes as text so a rebind shows it. The label drops
            // the number when it is zero or less.
            mCommonAdapter.data[position].likes = "" + praiseNum
            tvPraise.text = if (praiseNum > 0) "$praiseNum 赞" else "赞"
        }
    }

    override fun onViewClicked(view: View) {
        // Both are empty if the topic detail has not arrived yet.
        val topName = mTopicData?.title ?: ""
        val topicId = mTopicData?.id ?: ""
        start(CreateDynamicFragment.instance(topName, topicId))
    }

    /**
     * 当动态在其他页面修改时，需要同步更新对应item数据
     */
    @Subscribe
    fun notifyItem(event: DynamicListEvent) {
        if (EmptyUtils.isEmpty(event) || EmptyUtils.isEmpty(mCommonAdapter.data))
            return

        val curId = event.dyid
        // Acts only if the post at the event's position still has the event's id, so an outdated
        // position is ignored. getOrNull keeps an out-of-range position from throwing.
        if (curId == mCommonAdapter.data.getOrNull(event.position)?.id) {
            if (event.isDelete) {
                mCommonAdapter.remove(event.position)
            } else {
                // Uses the same header offset as resultPraise. Rows that are off screen are left
                // as they are.
                val viewHolder =
                    recyclerView.findViewHolderForAdapterPosition(mCommonAdapter.headerLayoutCount + event.position) as BaseViewHolder?
                if (viewHolder != null) {
                    var commentStr = StringUtils.nullToStr(event.commentNum)
                    // A zero count shows only the label, and any other count is prefixed, so "5"
                    // becomes "5评论".
                    if (commentStr == "0") {
                        commentStr = "评论"
                    } else commentStr += "评论"
                    viewHolder.setText(R.id.tv_comment_num, commentStr)
                }
            }
        }
    }

    companion object {
        const val EXTRA_DATA = "EXTRA_DATA"

        /**
         * Stores the topic id under EXTRA_DATA, where getExtrasData reads it back.
         */
        fun instance(mTopicId: String): TopicListFragment {
            val fragment = TopicListFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_DATA, mTopicId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
