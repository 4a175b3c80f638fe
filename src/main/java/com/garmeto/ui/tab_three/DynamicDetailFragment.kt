/*
 * Shows one dynamic's detail above a paged list of its comments, and lets the user comment or
 * reply, praise a comment, follow the author, and delete or report the dynamic or a comment.
 * Extras fill mData and mDynamicId first. After the enter animation the presenter is asked for the
 * detail, and paging asks for comment pages. The presenter then calls back detailResult,
 * commentListResult, commentResult, resultPraise, resultDelete and resultAttention, which patch
 * the header views, the adapter data and mData. The adapter always holds two fixed headers at
 * indexes 0 and 1, with an optional empty-list text at index 2. Comment count, deleted flag and
 * parent position are posted as a DynamicListEvent on the first page, after a comment is sent,
 * after a delete and on back.
 */
package com.garmeto.ui.tab_three

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.CommentData
import com.garmeto.http.entity.CommentResultData
import com.garmeto.http.entity.DynamicData
import com.garmeto.http.entity.DynamicDetailData
import com.garmeto.http.entity.DynamicListEvent
import com.garmeto.http.entity.ReplyData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.DynamicDetailPresenterImpl
import com.garmeto.ui.tab_one.PersonDetailFragment
import com.garmeto.ui.tabcommon.CreateReportFragment
import com.garmeto.widget.CommentBottomView
import com.garmeto.widget.DynamicTopDetailView

import kotlinx.android.synthetic.main.fragment_dynamic_detail.*

import org.greenrobot.eventbus.EventBus

class DynamicDetailFragment : BaseListFragment<CommentData, DynamicCommentItemAdapter, Contract.DynamicDetailView, DynamicDetailPresenterImpl>(), Contract.DynamicDetailView {

    /**
     * Passed-in row data, or a blank built by resetData. The owner checks and the follow toggle
     * read its uid and islike, so both stay inert while it is null.
     */
    private var mData: DynamicData? = null
    /**
     * Row index of this dynamic in the calling list; it is echoed back in every DynamicListEvent.
     */
    private var mParentPosition = 0
    /**
     * When true, the first comment page scrolls the list to the comment-count header.
     */
    private var mIsComment = false
    /**
     * Created lazily by addHeaderEmpty and reused so that the same view can be removed and
     * re-added at header index 2.
     */
    private var emptyListView: TextView? = null

    private var mIsDelete = false //是否删除
    private var view_top_detail: DynamicTopDetailView? = null

    /**
     * Id used for every request and event; getExtrasData fills it from EXTRA_ID or from the passed
     * data.
     */
    private var mDynamicId = ""

    override fun setImmersionBar() {
        mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).init()
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    /**
     * Called by the base list paging with the current mPageIndex, so mDynamicId must already be
     * set by getExtrasData.
     */
    override fun reqHttpData() {
        mPresenter?.dyCommentList(mDynamicId, mPageIndex)
    }

    override fun initAdapter(): DynamicCommentItemAdapter {
        return DynamicCommentItemAdapter(R.layout.item_list_comment)
    }

    override fun createPresenterInstance(): DynamicDetailPresenterImpl {
        return DynamicDetailPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_dynamic_detail
    }

    override fun getExtrasData(bundle: Bundle) {
        // Checks that the extra exists before the cast; the id-only factory passes no data, so
        // mData stays null until resetData.
        if (EmptyUtils.isNotEmpty(bundle.getSerializable(EXTRA_DATA)))
            mData = bundle.getSerializable(EXTRA_DATA) as DynamicData

        // Absent extras default to position 0, no auto-scroll and an empty id.
        mParentPosition = bundle.getInt(EXTRA_POS, 0)
        mIsComment = bundle.getBoolean(EXTRA_COMMENT, false)
        mDynamicId = bundle.getString(EXTRA_ID, "")

        // The data factory puts no EXTRA_ID, so the id carried by the data overrides the empty
        // default here.
        if (EmptyUtils.isNotEmpty(mData)) {
            mDynamicId = mData?.id ?: mDynamicId
        }
    }


    /**
     * addHeadView must run before setListener, because setListener dereferences view_top_detail
     * with !! to attach the follow button.
     */
    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(R.string.string_dynamic_detail)
        ViewUtils.setViewVisible(true, iv_right)
        addHeadView()
        initEditView()
        setListener()
    }

    /**
     * Empty means a plain comment. doReply sets it, and it stays set until a comment is sent
     * successfully, so every send until then goes out with this uid.
     */
    private var mReplyUid: String = "" //都是绑定uid
    private var mReplyName: String = ""


    private fun setListener() {
        attachClickListener(iv_right)
        attachClickListener(tv_send)
        attachClickListener(view_top_detail!!.btnAttention)

        mCommonAdapter.itemClick = object : DynamicCommentItemAdapter.OnItemClick {
            // Clears the input and shows the reply name in the hint, so the next send is tied to
            // this uid.
            override fun doReply(replyUid: String, replyName: String) {
                mReplyUid = replyUid
                mReplyName = replyName
                et_content.setText("")
                et_content.hint = "回复 " + replyName
                showSoftInput(et_content)
            }

            // Praise is disabled until resultPraise re-enables it, which blocks a second tap while
            // the request is pending.
            override fun doPraise(bottomView: CommentBottomView, uid: String, position: Int) {
                bottomView.isEnablePraise(false)
                mPresenter?.dyCommentPraise(uid, position)
            }
        }

        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter?.data!![position] as CommentData
            when (view.id) {
                R.id.iv_avatar -> {
                    start(PersonDetailFragment.instance(item.uid))
                }
                R.id.iv_more -> {
                    val instance = BottomDialogFragment()
                    instance.show(childFragmentManager, "problem")

                    // Menu item 1 reads delete for the user's own comment and report for anyone
                    // else's. The callback repeats the uid check to pick the action.
                    if (item.uid == DataCenter.getInstance().uid) {
                        instance.addItem(1, resources.getString(R.string.string_delete), R.color.red, BottomDialogFragment.ITEMPOSITION.ALL)
                    } else {
                        instance.addItem(1, resources.getString(R.string.string_report), -1, BottomDialogFragment.ITEMPOSITION.ALL)
                    }
                    instance.setClickBack(object : BottomDialogFragment.ClickBack {
                        override fun itemClick(itemId: Int) {
                            when (itemId) {
                                1 -> {
                                    if (item.uid == DataCenter.getInstance().uid) {
                                        mPresenter?.dyCommentDelete(item.id, position)
                                    } else {
                                        // Comment reports pass "2" where the dynamic's report
                                        // passes "1".
                                        start(CreateReportFragment.instance(item.id, "", "2"))
                                    }
                                }
                            }
                        }
                    })

                }
            }
        }

        // Second half of smoothMoveToPosition: once a long scroll stops, the target is within the
        // laid-out children, so the call now aligns it to the top.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mShouldScroll = false
                    smoothMoveToPosition(rv!!, mToPosition)
                }
            }
        })

    }


    private fun initEditView() {
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Send is enabled only for non-empty text. Clearing the field after a successful
                // send therefore disables it again.
                tv_send.isEnabled = EmptyUtils.isNotEmpty(s.toString())
                tv_send.setTextColor(ContextCompat.getColor(_mActivity, if (EmptyUtils.isNotEmpty(s.toString())) R.color.blue_press else R.color.text_hint))
            }
        })
    }

    /**
     * Asks for fresh detail and binds the header right away with the passed data, which may still
     * be null for the id-only factory.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        mPresenter?.dyDetail(mDynamicId)
        view_top_detail?.bindData(mData, viewComment, this)
    }

    /**
     * Header 0 is the detail view and header 1 is the comment-count line. Scrolling to position 1
     * and the empty view at index 2 both rely on this order.
     */
    private fun addHeadView() {
        view_top_detail = DynamicTopDetailView(_mActivity)
        mCommonAdapter.addHeaderView(view_top_detail, 0)

        val view = LayoutInflater.from(_mActivity).inflate(R.layout.view_text, null)
        viewComment = view.findViewById<TextView>(R.id.head_comment_num)
        mCommonAdapter.addHeaderView(view, 1)
    }

    private var viewComment: TextView? = null

    override fun onViewClicked(view: View) {
        when (view) {
            view_top_detail!!.btnAttention -> {//关注 取消关注
                if (mData != null) {
                    view_top_detail!!.btnAttention.isEnabled = false
                    // Sends the negation of the current like flag, so each tap toggles follow. The
                    // button stays disabled until resultAttention.
                    mPresenter?.attention(mData?.uid ?: "", !mData?.getIsLike()!!)
                }
            }
            tv_send -> {//发布评论
                // Sends the typed text with the current reply uid, which is empty unless a reply
                // was chosen.
                mPresenter?.dyComment(et_content.text.toString(), mDynamicId, mReplyUid)
            }
            // Own dynamic offers delete and any other offers report. The uid check needs mData, so
            // before the detail arrives with the id-only factory, report is offered.
            iv_right -> { //删除或举报
                val instance = BottomDialogFragment()
                instance.show(childFragmentManager, "problem")

                if (mData?.uid == DataCenter.getInstance().uid) {
                    instance.addItem(1, resources.getString(R.string.string_delete), R.color.red, BottomDialogFragment.ITEMPOSITION.ALL)
                } else {
                    instance.addItem(1, resources.getString(R.string.string_report), -1, BottomDialogFragment.ITEMPOSITION.ALL)
                }
                instance.setClickBack(object : BottomDialogFragment.ClickBack {
                    override fun itemClick(itemId: Int) {
                        when (itemId) {
                            1 -> {
                                if (mData?.uid == DataCenter.getInstance().uid) {
                                    mPresenter?.dyDelete(mDynamicId)
                                } else {
                                    start(CreateReportFragment.instance(mDynamicId, "", "1"))
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Re-enables the follow button whether or not the request worked, and mirrors a successful
     * state into mData.islike as "1" or "0".
     */
    override fun resultAttention(isSuccess: Boolean, isAttention: Boolean) {
        view!!.findViewById<Button>(R.id.btn_attention).isEnabled = true
        if (isSuccess) {
            view_top_detail?.setAttentionState(isAttention)
            if (isAttention)
                mData?.islike = "1"
            else
                mData?.islike = "0"
        }
    }

    /**
     * resetData runs first so that mData exists before the like flag is copied. A null result
     * leaves mData untouched.
     */
    override fun detailResult(result: DynamicDetailData?) {
        resetData(result)
        view_top_detail?.bindData(result, viewComment)
        if (mData != null) {
            mData?.islike = result?.user?.uislike ?: "0"
        }
    }

    private fun resetData(result: DynamicDetailData?) {
        // Server values replace the passed-in id, owner uid and like state; the owner check for
        // delete or report and the follow toggle read them. The id-only factory passed no data,
        // so an empty one takes them.
        if (result != null) {
            if (mData == null) mData = DynamicData("", "", "", "", "", mutableListOf(), "", "", mutableListOf(), "", "", "", "", "", "", "", "", "", "", "", "", "")
            mData?.id = result.id
            mData?.uid = result.user.id
            mData?.islike = result.user.uislike
        }
    }

    /**
     * Last known total, sent in every DynamicListEvent. It changes on each comment page, on a
     * successful send, and is not lowered by a comment delete.
     */
    private var mCommentNum: String = "0"
    override fun commentListResult(isSuccess: Boolean, result: List<CommentData>?, totalCount: String) {
        if (isSuccess) {
            // Delayed so the first page is laid out before scrolling to the count header.
            if (mIsComment && mPageIndex == PAGE_START) {
                recyclerView.postDelayed(object : Runnable {
                    override fun run() {
                        smoothMoveToPosition(recyclerView, 1)
                    }
                }, 1000)
            }
            mCommentNum = totalCount
            // Only the first page posts the event, so loading more pages does not repeat it.
            if (mPageIndex == PAGE_START) {
                EventBus.getDefault().post(DynamicListEvent(mDynamicId, mCommentNum, mIsDelete, mParentPosition))
            }
            view_top_detail?.refreshCommentCount(totalCount, viewComment)

            // An empty first page shows the empty text as a header. Any other page, even an empty
            // later one, removes that text and goes through doRightLogic.
            if (mPageIndex == PAGE_START && EmptyUtils.isEmpty(result)) {
                statusContent()
                addHeaderEmpty()
            } else {
                mCommonAdapter.removeHeaderView(emptyListView)
                doRightLogic(result)
            }
        } else {
            setErrorData()
        }
    }

    /**
     * A count of two or fewer means only the fixed headers are present, so the empty text goes
     * back in at index 2. With more, it is already there and nothing changes.
     */
    private fun addHeaderEmpty() {
        if (emptyListView != null) {
            if (mCommonAdapter.headerLayoutCount <= 2) {
                mCommonAdapter.removeHeaderView(emptyListView)
                mCommonAdapter.addHeaderView(emptyListView, 2)
            }
        } else {
            // Built once with 16dp padding on every side and reused afterwards.
            emptyListView = TextView(context)
            emptyListView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            emptyListView!!.text = emptyListView!!.context.getString(R.string.string_comment_empty)
            emptyListView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            emptyListView!!.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white))
            emptyListView!!.setTextColor(ContextCompat.getColor(_mActivity, R.color.text_hint_sub))
            val padding = ViewUtils.dp2px(16F)
            val paddingInt = padding.toInt()
            emptyListView!!.setPadding(paddingInt, paddingInt, paddingInt, paddingInt)
            mCommonAdapter.removeHeaderView(emptyListView)
            mCommonAdapter.addHeaderView(emptyListView, 2)
        }
    }

    override fun resultDelete(isSuccess: Boolean, position: Int, isDynamic: Boolean) {
        // A failed delete leaves the screen as it is. The deleted flag and the current count are
        // posted so the list screen can update its row before this screen closes.
        if (!isSuccess) return
        if (isDynamic) {
            mIsDelete = true
            EventBus.getDefault().post(DynamicListEvent(mDynamicId, mCommentNum, mIsDelete, mParentPosition))
            pop()
        } else {
            // The header count drops by one, for example 5 to 4, and the comment at the clicked
            // data index is removed. An emptied list shows the empty text again.
            val count = view_top_detail?.totalCommentCount!! - 1
            view_top_detail?.refreshCommentCount(count.toString(), viewComment)
            mCommonAdapter.remove(position)

            if (EmptyUtils.isEmpty(mCommonAdapter.data))
                addHeaderEmpty()
        }
    }

    /**
     * Works only if the row is still laid out. If it has scrolled away, the praise button is not
     * re-enabled here and the stored count is not changed.
     */
    override fun resultPraise(isSuccess: Boolean, status: String, adapterPosition: Int) {
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(adapterPosition)
        if (viewHolder != null) {
            val holder = viewHolder as BaseViewHolder

            val viewBottom = holder.getView<CommentBottomView>(R.id.view_comment_bottom)
            viewBottom.isEnablePraise(true)

            // Converts the adapter position to a data index by removing the headers. For example,
            // adapter position 4 with 2 headers gives data index 2.
            val position = adapterPosition - mCommonAdapter.headerLayoutCount

            if (isSuccess) {
                var praiseNum = mCommonAdapter.data.get(position)?.getZanNumInt() ?: 0
                // Status "1" adds one, for example 7 to 8, and "2" subtracts one. The new count is
                // written back so a rebound row shows it.
                if ("1".equals(status)) {
                    praiseNum++
                    viewBottom.setPraiseResult(true, praiseNum.toString())
                } else if ("2".equals(status)) {
                    praiseNum--
                    viewBottom.setPraiseResult(false, praiseNum.toString())
                }
                mCommonAdapter.data.get(position).likes = praiseNum.toString()
            }

        }

    }


    override fun commentResult(isSuccess: Boolean, result: CommentResultData?) {
        if (isSuccess) {
            if (result != null) {
                // The new comment is built locally from the text still in the field, the server's
                // returned fields and the current reply target, and inserted at data index 0. This
                // must happen before the field is cleared below.
                mCommonAdapter.addData(0, CommentData("刚刚", et_content.text.toString(), StringUtils.nullToStr(result?.gid), "0", "0", StringUtils.nullToStr(result?.name), StringUtils.nullToStr(result?.photo), "", ReplyData("", mReplyName, mReplyUid), DataCenter.getInstance().uid, "0"))
                // A size of one means this is the first comment, so the empty-list text is taken
                // out.
                if (EmptyUtils.isNotEmpty(mCommonAdapter.data) && mCommonAdapter.data.size == 1)
                    mCommonAdapter.removeHeaderView(emptyListView)
                mCommentNum = result.comment
                EventBus.getDefault().post(DynamicListEvent(mDynamicId, mCommentNum, mIsDelete, mParentPosition))
                view_top_detail?.refreshCommentCount(result.comment, viewComment)
                smoothMoveToPosition(recyclerView, 1)
            }
            // Resets the reply target only on success. A failed send keeps the text and the target
            // for a retry.
            mReplyUid = ""
            mReplyName = ""
            et_content.setText("")
            et_content.setHint(R.string.string_add_comment_hint)
        }
    }

    /**
     * Posts the latest count and deleted flag so the calling list can update its row on back.
     */
    override fun onBackPressedSupport(): Boolean {
        EventBus.getDefault().post(DynamicListEvent(mDynamicId, mCommentNum, mIsDelete, mParentPosition))
        return super.onBackPressedSupport()
    }


    companion object {
        const val EXTRA_DATA = "EXTRA_DATA"
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_POS = "EXTRA_POS"
        const val EXTRA_COMMENT = "EXTRA_COMMENT"

        /**
         * Puts no EXTRA_ID; getExtrasData takes the id from data.id instead.
         */
        fun instance(data: DynamicData, position: Int, isComment: Boolean = false): DynamicDetailFragment {
            val fragment = DynamicDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_DATA, data)
            bundle.putInt(EXTRA_POS, position)
            bundle.putBoolean(EXTRA_COMMENT, isComment)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * No DynamicData is passed here, so mData stays null until the detail arrives and
         * mParentPosition defaults to 0.
         */
        fun instance(dynamicId: String, isComment: Boolean = false): DynamicDetailFragment {
            val fragment = DynamicDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_ID, dynamicId)
            bundle.putBoolean(EXTRA_COMMENT, isComment)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Target saved when the first smooth scroll cannot reach it directly.
     */
    private var mToPosition: Int = 0
    /**
     * Set when a second scroll step is pending; the scroll listener clears it at the next idle
     * state.
     */
    private var mShouldScroll = false

    // Scrolls so that the given position ends up at the top; if it is not laid out yet, finishes the move once scrolling stops
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // Layout positions of the first and last attached children bound the visible range.
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // Visible target: its child index is the offset from the first item, and scrolling by
            // that child's top brings it to the top. For example, first 3 and target 5 give child
            // 2.
            val movePosition = position - firstItem
            if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // Below the visible range, smoothScrollToPosition stops once the target is visible at
            // the bottom, so the saved target is finished by the scroll listener.
            mRecyclerView.smoothScrollToPosition(position)
            mToPosition = position
            mShouldScroll = true
        }
    }


}
