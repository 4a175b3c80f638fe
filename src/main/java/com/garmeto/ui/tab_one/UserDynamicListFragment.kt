/*
 * Shows one user's dynamic posts as a paged list, with a header view for that user's profile and
 * attention button. reqHttpData asks the presenter for a page of mUid's posts. The presenter
 * answers through dynamicListResult, resultPraise, resultDelete and resultAttention, which update
 * the adapter rows or the header. Praise, comment, more-menu, item and attention clicks all check
 * isLogin first and open the login dialog when it is false. EventBus DynamicListEvent posts keep
 * comment counts and deletions made on other screens in step with this list.
 */
package com.garmeto.ui.tab_one

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.DynamicData
import com.garmeto.http.entity.DynamicListEvent
import com.garmeto.http.entity.DynamicUserData
import com.garmeto.http.entity.RecommendData
import com.garmeto.manager.BaseListFragment
import com.garmeto.manager.eventbus.LoginEvent
import com.garmeto.mvp.Contract
import com.garmeto.mvp.DynamicListPresenterImpl
import com.garmeto.ui.tab_three.DynamicDetailFragment
import com.garmeto.ui.tab_three.DynamicItemAdapter
import com.garmeto.ui.tabcommon.CreateReportFragment
import com.garmeto.widget.LoginRegisterDialog
import com.garmeto.widget.UserDynamicHeaderView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserDynamicListFragment : BaseListFragment<DynamicData, DynamicItemAdapter, Contract.DynamicListView, DynamicListPresenterImpl>(), Contract.DynamicListView {

    companion object {
        val EXTRA_UID = "EXTRA_UID"
        /**
         * Stores uid in the arguments under EXTRA_UID, where getExtrasData reads it back into
         * mUid.
         */
        fun instance(uid: String): UserDynamicListFragment {
            val fragment = UserDynamicListFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_UID, uid)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Stays empty until getExtrasData runs; it is sent with both userDyList and attention.
     */
    private var mUid = ""
    private var isAttention = false
    /**
     * Makes the header bind only once, from the first successful page; later pages replace
     * headUserData but leave the header view as it is.
     */
    private var isInitHeaderData = false
    private var headUserData: DynamicUserData? = null
    /**
     * Read once when the fragment is constructed; every click handler here checks it before
     * acting.
     */
    var isLogin = false

    init {
        isLogin = DataCenter.instance.isLogin
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_list_user_dynamic
    }

    override fun initEventBusEnable(): Boolean {
        return true
    }

    override fun getExtrasData(bundle: Bundle) {
        mUid = bundle.getString(EXTRA_UID, "")
    }

    /**
     * mPageIndex comes from the base list class; the reply arrives in dynamicListResult.
     */
    override fun reqHttpData() {
        mPresenter?.userDyList(mUid, mPageIndex)
    }

    override fun initAdapter(): DynamicItemAdapter {
        return DynamicItemAdapter(R.layout.item_list_topic)
    }

    override fun createPresenterInstance(): DynamicListPresenterImpl {
        return DynamicListPresenterImpl()
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(getString(R.string.string_dynamic))
        // Adds a 12dp gap above every child view the RecyclerView lays out.
        getRecyclerView().addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                outRect?.apply { top = ViewUtils.dp2px(12f).toInt() }
            }
        })
        initEmptyView()
        mCommonAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isLogin) {
                goToLogin()
            } else {
                // position here is the index into adapter data, and it is passed on to the detail
                // screen.
                var data = adapter?.data?.get(position) as DynamicData
                start(DynamicDetailFragment.instance(data, position))
            }
        }
        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!isLogin) {
                goToLogin()
            } else {
                var data = adapter.data[position] as DynamicData
                if (view.id == R.id.ll_praise) {
                    // Blocks repeat taps while the request runs; resultPraise enables the view
                    // again once its row is found.
                    view.isEnabled = false
                    mPresenter?.dyPraise(data.id, position)
                } else if (view.id == R.id.ll_comment) {
                    start(DynamicDetailFragment.instance(data, position, true))
                } else if (view.id == com.project.jshl.R.id.iv_more) {
                    // The menu has one entry with id 1: the owner of the post gets a red delete
                    // entry, and anyone else gets a report entry with no colour (-1).
                    val instance = BottomDialogFragment()
                    instance.show(childFragmentManager, "problem")
                    if (data.uid == DataCenter.instance.uid) {
                        instance.addItem(1, resources.getString(R.string.string_delete), R.color.red, BottomDialogFragment.ITEMPOSITION.ALL)
                    } else {
                        instance.addItem(1, resources.getString(R.string.string_report), -1, BottomDialogFragment.ITEMPOSITION.ALL)
                    }
                    instance.setClickBack(object : BottomDialogFragment.ClickBack {
                        override fun itemClick(itemId: Int) {
                            // Ownership is checked again here instead of reading itemId, since the
                            // menu only has the one entry.
                            if (data.uid == DataCenter.instance.uid) {
                                mPresenter?.dyDelete(data.id, position)
                            } else {
                                start(CreateReportFragment.instance(data.id, "", "1"))
                            }
                        }

                    })
                }
            }
        }
        // Sends header attention taps through attachClickListener, so they arrive in
        // onViewClicked.
        attachClickListener(view!!.findViewById<UserDynamicHeaderView>(R.id.view_header)?.btnAttention!!)
    }

    private fun initEmptyView() {
        var content = getString(R.string.string_empty_list_dynamic)
        setEmptyView(content, getString(R.string.string_empty_list_dynamic_sub))
    }

    /**
     * On failure the list is cleared and the empty view is added as a footer, so the empty message
     * still shows.
     */
    override fun dynamicListResult(isSuccess: Boolean, data: List<DynamicData>?, user: DynamicUserData?) {
        if (isSuccess) {
            doRightLogic(data)
            headUserData = user
            if (!isInitHeaderData) {
                isInitHeaderData = true

                view!!.findViewById<UserDynamicHeaderView>(R.id.view_header)?.bindViewData(user)
            }
        } else {
            statusContent()
            mCommonAdapter.setNewData(null)
            mCommonAdapter.addFooterView(listEmptyView)
        }
    }

    override fun resultPraise(isSuccess: Boolean, status: String, position: Int) {
        // Adapter positions count header views and data indexes do not. With one header, data
        // index 3 is at adapter position 4. When the row is off screen, the holder is null and
        // nothing is updated.
        var viewHolder = getRecyclerView().findViewHolderForAdapterPosition(position + mCommonAdapter.headerLayoutCount)
        if (viewHolder != null) {
            val curViewHolder = viewHolder as BaseViewHolder
            curViewHolder.getView<LinearLayout>(R.id.ll_praise).isEnabled = true
            var ivPraise = curViewHolder.getView<ImageView>(R.id.icon_praise)
            if (isSuccess) {
                var tvPraise = curViewHolder.getView<TextView>(R.id.tv_praise_num)
                var data = mCommonAdapter.data[position]
                // A null row gives a base count of 0.
                var praiseNum = (data?.zanNumInt) ?: 0
                // Status "1" adds one and colours the row orange, and "2" subtracts one and sets
                // it back to black. Any other status leaves the count as it was, but the count is
                // still written back.
                if (status == "1") {
                    praiseNum++
                    ivPraise?.setColorFilter(ContextCompat.getColor(_mActivity, R.color.orange))
                    tvPraise?.setTextColor(ContextCompat.getColor(_mActivity, R.color.orange))
                } else if (status == "2") {
                    praiseNum--
                    ivPraise?.clearColorFilter()
                    tvPraise?.setTextColor(ContextCompat.getColor(_mActivity, R.color.black))
                }
                mCommonAdapter.data[position].likes = praiseNum.toString()
                // A count of 5 shows as "5 赞", and a count of 0 or less shows the label alone.
                tvPraise?.text =
                        if (praiseNum > 0) praiseNum.toString() + " 赞" else "赞"
            }
        }
    }

    override fun resultDelete(isSuccess: Boolean, position: Int) {
        if (isSuccess) {
            // Adds the header count to the data index before handing it to the base list's remove.
            remove(position + mCommonAdapter.headerLayoutCount)
        }
    }

    override fun resultAttention(isSuccess: Boolean) {
        // The button is enabled again whether or not the request succeeded.
        view!!.findViewById<UserDynamicHeaderView>(R.id.view_header)?.btnAttention?.isEnabled = true
        if (isSuccess) {
            // Toggles the follow flag: islike 1 becomes 0, and any other value becomes 1. When
            // headUserData is null it stays null and isAttention ends up false.
            if (headUserData != null && headUserData?.islike == 1) {
                headUserData?.islike = 0
            } else {
                headUserData?.islike = 1
            }
            isAttention = headUserData != null && headUserData?.islike == 1
            view!!.findViewById<UserDynamicHeaderView>(R.id.view_header)?.setAttentionState(isAttention)
        }
    }

    override fun recommendResult(isSuccess: Boolean, result: List<RecommendData>?) {

    }

    /**
     * Only the header attention button is handled here; it stays disabled until resultAttention
     * runs.
     */
    override fun onViewClicked(view: View) {
        if (view == this.view!!.findViewById<UserDynamicHeaderView>(R.id.view_header)?.btnAttention) {
            if (!isLogin) {
                goToLogin()
            } else {
                view.isEnabled = false
                mPresenter?.attention(mUid)
            }
        }
    }

    /**
     * Receives updates posted from other screens, such as the detail screen, about a row at
     * event.position.
     */
    @Subscribe
    fun notifyItem(event: DynamicListEvent) {
        // Returns early on a missing event or an empty list, before any indexing is done.
        if (EmptyUtils.isEmpty(event) || EmptyUtils.isEmpty(mCommonAdapter.data)) {
            return
        }
        val dyItemData = mCommonAdapter.data.getOrNull(event.position)
        // The item at that position must exist and still carry the event's id; otherwise the
        // event is ignored.
        if (event.dyid == dyItemData?.id) {
            if (event.isDelete) {
                // Removes by data index directly through the adapter, with no header offset.
                mCommonAdapter.remove(event.position)
            } else {
                val position = event.position
                // The header offset is added the same way as in resultPraise; rows that are off
                // screen are skipped.
                val viewHolder = getRecyclerView().findViewHolderForAdapterPosition(position + mCommonAdapter.headerLayoutCount)
                if (viewHolder != null) {
                    val curViewHolder = viewHolder as BaseViewHolder
                    var commentStr = StringUtils.nullToStr(event.commentNum)
                    // A count of "0" shows the label alone, and any other count is placed in front
                    // of the label, such as "3评论".
                    commentStr = if (commentStr == "0") "评论" else "${commentStr}评论"
                    curViewHolder.setText(R.id.tv_comment_num, commentStr)
                }
            }
        }
    }

    /**
     * When the dialog completes, it finishes the host activity and then posts a LoginEvent
     * carrying the register flag and phone number.
     */
    fun goToLogin() {
        LoginRegisterDialog(_mActivity, object : LoginRegisterDialog.SendTextListener {
            override fun complete(isRegister: Boolean, phone: String) {
                _mActivity.finish()
                val event = LoginEvent(isRegister, phone)
                EventBus.getDefault().post(event)
            }

        }).show()
    }
}
