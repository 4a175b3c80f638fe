package com.garmeto.ui.tab_four

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.leo.netease.NimRecentContactSDK
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.garmeto.MainFragment
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.UserByImData
import com.garmeto.manager.BaseListFragment
import com.garmeto.manager.eventbus.ValueEvent
import com.garmeto.mvp.Contract
import com.garmeto.mvp.ConversationPresenterImpl

import org.greenrobot.eventbus.EventBus

/**
 * 消息 tab: the entries to the system notices and the reminders, then the online-service row and
 * the IM recent contacts, newest first. The list follows the IM recent-contact changes.
 */
class ConversationFragment : BaseListFragment<RecentContact, ConversationItemAdapter, Contract.ConversationView, ConversationPresenterImpl>(),
        Contract.ConversationView {

    private lateinit var mHeaderView: View

    private var mRecentObserver: Observer<List<RecentContact>>? = null

    override fun getResourceId(): Int = R.layout.fragment_title_refresh_list

    override fun initSwipeEnable(): Boolean = false

    override fun initAdapter() = ConversationItemAdapter()

    override fun createPresenterInstance() = ConversationPresenterImpl()

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout as View, mLoadSir)
    }

    /**
     * All recent contacts come in one answer, so there is no second page.
     */
    override fun reqHttpData() {
        mPageIndex = PAGE_START
        NimRecentContactSDK.queryRecentContacts(object : RequestCallbackWrapper<List<RecentContact>>() {
            override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                // A null item is drawn by the adapter as the online-service row, which is always
                // first; the service account's own conversation is reached through that row.
                val list = ArrayList<RecentContact?>()
                list.add(null)
                if (code == 200 && result != null) {
                    list.addAll(result.filter { it.contactId != SERVICE_ACCOUNT }.sortedByDescending { it.time })
                }
                @Suppress("UNCHECKED_CAST")
                doRightLogic(list as List<RecentContact>)
                mCommonAdapter.loadMoreEnd(true)
            }
        })
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(R.string.string_menu_four)
        setBackVisible(false)

        mHeaderView = LayoutInflater.from(_mActivity).inflate(R.layout.header_conversation, null)
        mHeaderView.findViewById<View>(R.id.ll_system).setOnClickListener {
            readNotice()
            (parentFragment as MainFragment).start(SystemListFragment())
        }
        mHeaderView.findViewById<View>(R.id.ll_remind).setOnClickListener {
            readNotice()
            (parentFragment as MainFragment).start(RemindListFragment())
        }
        mCommonAdapter.addHeaderView(mHeaderView)
        bindHeader()

        // item_parent is the content of a swipe row, btn_delete the button it reveals.
        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as RecentContact?
            when (view.id) {
                R.id.item_parent -> {
                    if (item == null) {
                        (parentFragment as MainFragment).start(SingleChatFragment.instance("在线客服", SERVICE_ACCOUNT, SessionTypeEnum.P2P, true))
                    } else {
                        NimRecentContactSDK.clearUnreadCount(item.contactId, SessionTypeEnum.P2P)
                        (parentFragment as MainFragment).start(SingleChatFragment.instance("", item.contactId))
                    }
                }
                R.id.btn_delete -> {
                    // The service row has no conversation to delete.
                    if (item != null) {
                        NimRecentContactSDK.deleteRecentContact(item)
                        mCommonAdapter.remove(position)
                    }
                }
            }
        }

        mRecentObserver = Observer { reqHttpData() }
        NimRecentContactSDK.observeRecentContact(mRecentObserver!!, true)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The unread state is fetched by MainFragment (isRed) and kept in DataCenter.
        bindHeader()
    }

    /**
     * Shows the latest notice and reminder texts, with a dot while they are unread.
     */
    private fun bindHeader() {
        if (!::mHeaderView.isInitialized) return
        val data = DataCenter.instance.newMessageData
        mHeaderView.findViewById<TextView>(R.id.tv_system_content).text = StringUtils.nullToStr(data?.push_content)
        mHeaderView.findViewById<TextView>(R.id.tv_remind_content).text = StringUtils.nullToStr(data?.remind_content)
        ViewUtils.setViewVisible(data?.push == "1", mHeaderView.findViewById(R.id.view_system_dot))
        ViewUtils.setViewVisible(data?.remind == "1", mHeaderView.findViewById(R.id.view_remind_dot))
    }

    /**
     * Opening either list marks all notices and reminders read on the server, so both dots and the
     * tab badge go.
     */
    private fun readNotice() {
        mPresenter?.alreadyRead()
        val data = DataCenter.instance.newMessageData
        if (data != null) {
            DataCenter.instance.newMessageData = data.copy(message = "0", push = "0", remind = "0")
        }
        EventBus.getDefault().post(ValueEvent(ValueEvent.NEW_MESSAGE, false))
        bindHeader()
    }

    override fun resultUidData(result: UserByImData?) {
    }

    override fun onDestroyView() {
        if (mRecentObserver != null) {
            NimRecentContactSDK.observeRecentContact(mRecentObserver!!, false)
        }
        super.onDestroyView()
    }

    companion object {
        /**
         * IM account of the online customer service.
         */
        const val SERVICE_ACCOUNT = "m999"
    }
}
