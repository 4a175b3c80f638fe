/*
 * Shows one NIM chat session and sends text, voice and image messages into it. The arguments from
 * instance() give the session account, type and service flag, and getExtrasData loads a per-user,
 * per-session send counter from SharedPreferences. History is read from the local store first,
 * then from the server on pull-to-refresh or when a later local page is empty; every page passes
 * through loadHistoryCallback into onMessageLoaded. Three NIM observers registered in doLogicFunc
 * update the list, and onDestroyView removes them. Every outgoing message goes through
 * sendMessageAction, which lets a non-VIP user send one message per day.
 */
package com.garmeto.ui.tab_four

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.SPUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.google.gson.Gson
import com.leo.netease.NimHistorySDK
import com.leo.netease.NimMessageSDK
import com.leo.netease.NimUserInfoSDK
import com.leo.netease.module.MultiTypeIMMessage
import com.leo.netease.widget.ChatExtendMenu
import com.leo.netease.widget.ChatInputMenu
import com.leo.netease.widget.VoiceRecorderView
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.SelectionCreator
import com.matisse.entity.CaptureStrategy
import com.matisse.utils.MediaStoreCompat
import com.matisse.utils.Platform
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.media.record.RecordType
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import com.garmeto.MainActivity
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.ChatCountData
import com.garmeto.http.entity.LinkData
import com.garmeto.http.entity.TipsMessageData
import com.garmeto.http.entity.UserByImData
import com.garmeto.manager.BaseListFragment
import com.garmeto.mvp.Contract
import com.garmeto.mvp.ConversationPresenterImpl
import com.garmeto.ui.tab_five.edit.GlideEngine
import com.garmeto.ui.tab_one.PersonDetailFragment
import com.garmeto.ui.tabcommon.CreateReportFragment
import com.garmeto.utils.sessionparser.MessageAttachment

import io.reactivex.Flowable
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Collections

/**
 * 单个对话fragment
 */
class SingleChatFragment : BaseListFragment<MultiTypeIMMessage, MessageItemAdapter, Contract.ConversationView, ConversationPresenterImpl>(),
    Contract.ConversationView {
    override fun setImmersionBar() {
        mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).transparentStatusBar().init()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_single_chat
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout as View, mLoadSir)
    }

    /**
     * The first local history query runs 100ms after the view is posted; if rootView is null,
     * nothing is queued and no history loads.
     */
    override fun reqHttpData() {
        rootView?.postDelayed({
            loadHistoryMsgFromLocal()
        }, 100)
    }

    /**
     * SESSION_TYPE must be present in the bundle, because the cast of a missing value to
     * SessionTypeEnum throws; instance() always puts it.
     */
    override fun getExtrasData(bundle: Bundle) {
        mSessionId = bundle.getString(SESSION_ACCOUNT, "")
        mSessionName = bundle.getString(SESSION_NAME, "")
        mIsService = bundle.getBoolean(SESSION_SERVICE, false)
        mSessionType = bundle.getSerializable(SESSION_TYPE) as SessionTypeEnum
        // The counter key joins the current user id with the session account, so each user keeps a
        // separate send count per conversation.
        mSpKey = DataCenter.getInstance().getUid() + mSessionId
        var chatJson = SPUtils.getShareJson(mSpKey)
        // With no stored JSON, a fresh record with count 0 is created, so the first send in
        // sendMessageAction always passes the daily limit.
        mChatCountData = if (EmptyUtils.isEmpty(chatJson))
            ChatCountData(DataCenter.getInstance().getUid(), mSessionId, 0, System.currentTimeMillis())
        else
            mGson.fromJson(chatJson, ChatCountData::class.java)
    }

    override fun initAdapter() = MessageItemAdapter(this)
    override fun createPresenterInstance() = ConversationPresenterImpl()

    /**
     * Registers the observers and input menu listeners once per view; they are paired with the
     * unregistration in onDestroyView.
     */
    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitleName()
        if (!mIsService) {
            ViewUtils.setViewVisible(true, view!!.findViewById<ImageView>(R.id.iv_right))
            attachClickListener(view!!.findViewById<ImageView>(R.id.iv_right))
        }
        initMatisse()
        // Pull-to-refresh always loads older history from the server, anchored on the oldest
        // message currently shown.
        smartRefreshLayout?.setOnRefreshListener { loadHistoryMsgFromRemote() }
        recyclerView.addItemDecoration(ChatItemDecoration())
        // mUid stays empty until getUidByIm answers through resultUidData, and service sessions
        // never request it, so the avatar click may open a profile with an empty id.
        mCommonAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                var item = adapter?.data?.get(position) as MultiTypeIMMessage
                if (view.id == R.id.ivError) {
                    NimMessageSDK.reSendMessage(item.mIMMessage)
                } else if (view.id == R.id.ivAvatar) {
                    start(PersonDetailFragment.instance(mUid))
                }
            }
        })
        mCommonAdapter.loadMoreEnd(true)
        registerAllObserver()
        view!!.findViewById<ChatInputMenu>(R.id.input_menu).init()
        // The loop runs over itemStrings, so itemDrawables and itemIds need at least as many
        // entries.
        for (i in itemStrings.indices) {
            view!!.findViewById<ChatInputMenu>(R.id.input_menu).registerExtendMenuItem(itemStrings[i], itemDrawables[i], itemIds[i], object : ChatExtendMenu.ChatExtendMenuItemClickListener {
                override fun onClick(itemId: Int, view: View) {
                    when (itemId) {
                        ITEM_TAKE_PICTURE -> {
                            // Request code 24 must match the capture branch in onActivityResult,
                            // which reads mediaStoreCompat.currentPhotoPath.
                            RxPermissions(_mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                .subscribe { enabled ->
                                    if (enabled == true) {
                                        mediaStoreCompat!!.dispatchCaptureIntent(context!!, 24)
                                    }
                                }
                        }
                        ITEM_PICTURE -> {
                            // Request code 26 must match the album branch in onActivityResult,
                            // which takes the first path Matisse returns.
                            RxPermissions(_mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                .subscribe { enabled ->
                                    if (enabled == true) {
                                        creator?.forResult(26)
                                    }
                                }
                        }
                        ITEM_LOCATION ->
                            showToastMsg("定位")
                    }
                }
            })
        }
        view!!.findViewById<ChatInputMenu>(R.id.input_menu).setChatInputMenuListener(object : ChatInputMenu.ChatInputMenuListener {
            override fun onSendMessage(content: String) {
                (_mActivity as MainActivity).setAllowClickDismissKeyBoard(false)
                val message = NimMessageSDK.createTextMessage(mSessionId, mSessionType, content)
                sendMessageAction(message)
                // For sessions flagged as a robot by resultUidData, the text is also forwarded to
                // the presenter's chat call.
                if (mIsRobot)
                    mPresenter?.chat(mUid, content)
            }

            @SuppressLint("CheckResult")
            override fun onPressToSpeakBtnTouch(v: View, event: MotionEvent): Boolean {
                //默认返回 false，即不能发送语音
                var speakBtnTouch = false

                RxPermissions(_mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                    .subscribe { enabled ->
                        if (enabled == true) {
                            speakBtnTouch = view!!.findViewById<VoiceRecorderView>(R.id.voice_record)
                                .onPressToSpeakBtnTouch(v, event, object : VoiceRecorderView.RecordListener {
                                    override fun recordComplete(audioFile: File, audioLength: Long, recordType: RecordType) {
                                        val message = NimMessageSDK.createAudioMessage(mSessionId, mSessionType, audioFile, audioLength)
                                        sendMessageAction(message)
                                        if (mIsRobot)
                                            mPresenter?.chat(mUid, "[语音]")
                                    }
                                })
                        }
                    }
                // Returns whatever the recorder view set, if the permission callback has already
                // run by this point; otherwise it returns the default false.
                return speakBtnTouch
            }
        })
        if (!mIsService)
            mPresenter?.getUidByIm(mSessionId)
    }

    /**
     * An empty session id gives a blank title; otherwise the first user's name from the server
     * becomes the title, and failures leave the title unchanged.
     */
    private fun setTitleName() {
        if (EmptyUtils.isEmpty(mSessionId))
            setTitle("")
        else {
            NimUserInfoSDK.getUserInfoFromServer(mSessionId, object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(param: List<NimUserInfo>?) {
                    if (!param.isNullOrEmpty())
                        setTitle(param!![0].name)
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
        }
    }

    var creator: SelectionCreator? = null
    var mediaStoreCompat: MediaStoreCompat? = null
    private fun initMatisse() {
        // The authority is the app package name plus ".fileprovider" and is shared by the capture
        // helper and the picker's capture strategy.
        var fileProviderAuthority = Platform.getPackageName(_mActivity) + ".fileprovider"
        val strategy = CaptureStrategy(true, fileProviderAuthority)
        mediaStoreCompat = MediaStoreCompat(_mActivity, this)
        mediaStoreCompat!!.setCaptureStrategy(strategy)
        // The picker is set up for images only, with one selectable item, no crop, no in-picker
        // capture and a three-column grid.
        creator = Matisse.from(this).choose(MimeTypeManager.ofImage(), false).showSingleMediaType(true)
            .theme(R.style.Matisse_STYLE).setStatusIsDark(true).capture(false).isCrop(false).spanCount(3).captureStrategy(strategy).showSingleMediaType(true)
            .countable(false).maxSelectable(1).gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size)).restrictOrientation(1)
            .imageEngine(GlideEngine())
    }

    /*****************************NIM观察者模式**************************************/
    private fun registerAllObserver() {
        observeMsgStatus()
        observeReceiveMessage()
        observeAttachmentProgress()
    }

    private var mMsgStatusObserver: Observer<IMMessage>? = null

    /**
     * 消息状态变化
     */
    private fun observeMsgStatus() {
        // Only status changes for this session's account and type reach the list.
        mMsgStatusObserver = Observer { message: IMMessage ->
            if (NimMessageSDK.isCurrentSessionMessage(message, mSessionId, mSessionType))
                onMessageStatusChange(message)
        }
        NimMessageSDK.observeMsgStatus(mMsgStatusObserver!!, true)
    }

    /**
     * Copies the new send and attachment status onto the matching list item by uuid and redraws
     * that row; unknown uuids are ignored.
     */
    private fun onMessageStatusChange(message: IMMessage) {
        var index = getItemIndex(message.uuid)
        if (index >= 0 && index < mCommonAdapter.data.size) {
            var msg = mCommonAdapter.data[index]
            msg.mIMMessage?.status = message.status
            msg.mIMMessage?.attachStatus = message.attachStatus
            mCommonAdapter.notifyItemChanged(index)
        }
    }

    /**
     * 获取项在列表中的位置，没有则返回-1
     */
    private fun getItemIndex(uuid: String): Int {
        // Linear scan over the adapter data; the first item whose uuid matches wins.
        var index = -1
        var i = 0
        val size = mCommonAdapter.data.size
        while (i < size) {
            val item = mCommonAdapter.data[i]
            if (TextUtils.equals(item.mIMMessage?.uuid, uuid)) {
                index = i
                break
            }
            i++
        }
        return index
    }

    private var mIncomingMessageObserver: Observer<List<IMMessage>>? = null

    /**
     * 接收到消息
     */
    private fun observeReceiveMessage() {
        // Messages from other sessions are dropped before anything touches the adapter, and an
        // empty or null batch returns early.
        mIncomingMessageObserver = Observer { imMessages: List<IMMessage>? ->
            if (imMessages.isNullOrEmpty())
                return@Observer
            /* 消息列表 */
            val currentMsgList: MutableList<IMMessage> = ArrayList()
            imMessages?.forEach {
                /* 添加当前会话的消息 */
                if (NimMessageSDK.isCurrentSessionMessage(it, mSessionId, mSessionType)) {
                    currentMsgList.add(it)
                }
            }

            /* 更新消息适配器 */
            //2.封装成多布局msg列表
            val list: ArrayList<MultiTypeIMMessage> = ArrayList()
            currentMsgList.forEach {
                list.add(MultiTypeIMMessage(it))
            }
            // Both branches append when the list is empty, since inserting at 0 into an empty list
            // is the same as appending.
            if (EmptyUtils.isNotEmpty(mCommonAdapter.data))
                mCommonAdapter.addData(list)
            else
                mCommonAdapter.addData(0, list)
            mCommonAdapter.loadMoreEnd(true)
            //当前部分可见的item
            val lastItem: Int = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            // The value passed to the scroll depends on distance from the bottom: with endItemPos
            // 50 and the last visible item at 45, the gap of 5 is under 10, so it passes true.
            if (endItemPos - lastItem < 10)
                smoothScrollToPosition(endItemPos, true)
            else
                smoothScrollToPosition(endItemPos, false)
        }
        NimMessageSDK.observeReceiveMessage(mIncomingMessageObserver!!, true)
    }

    private var mAttachmentProgressObserver: Observer<AttachmentProgress>? = null

    private fun observeAttachmentProgress() {
        mAttachmentProgressObserver = Observer { progress: AttachmentProgress -> onAttachmentProgressChange(progress) }
        NimMessageSDK.observeAttachProgress(mAttachmentProgressObserver!!, true)
    }

    private fun onAttachmentProgressChange(progress: AttachmentProgress) {
        Log.e("Progress", "${progress.transferred} / ${progress.total}")
        val index = getItemIndex(progress.uuid)
        if (index >= 0 && index < mCommonAdapter.data.size) {
            val item: MultiTypeIMMessage = mCommonAdapter.data[index]
            val fraction: Float = progress.transferred.toFloat() / progress.total

        }
    }
    /*****************************
     * 获取Message数据
     **************************************/
    /* 是否正在第一次加载 */
    private var mFirstLoad = true

    /* 是否远程拉取 */
    private var mRemote: Boolean = false

    private var mIsFirstLoadHistory = true

    private var mIsRobot = false//是否是机器人

    /**
     * A non-200 code, an exception or a null result only ends the refresh and leaves the list as
     * it is.
     */
    private var loadHistoryCallback: RequestCallback<List<IMMessage>> = object : RequestCallbackWrapper<List<IMMessage>>() {

        // A non-200 code, an exception or a null result only ends the refresh.
        override fun onResult(code: Int, result: List<IMMessage>?, exception: Throwable?) {
            if (code == 200 && exception == null && result != null) {
                // The first successful page is always shown, even when empty; only later empty
                // local pages fall through to a remote pull.
                if (mIsFirstLoadHistory) {
                    mIsFirstLoadHistory = false
                } else if (result.isEmpty() && !mRemote) {
                    /* 本地拉取为空，拉取远程消息 */
                    loadHistoryMsgFromRemote()
                    return
                }
                onMessageLoaded(result)
            } else {
                smartRefreshLayout?.finishRefresh()
            }
        }

    }

    /**
     * 查询查询本地历史消息
     */
    private fun loadHistoryMsgFromLocal() {
        // Local query for messages older than the anchor, mPageSize at a time; mRemote false lets
        // an empty later page trigger the remote fallback.
        mDirection = QueryDirectionEnum.QUERY_OLD
        mRemote = false
        NimHistorySDK.queryMessageListEx(anchor, mDirection, mPageSize, true).setCallback(loadHistoryCallback)
    }

    /**
     * 请求网络历史记录
     */
    private fun loadHistoryMsgFromRemote() {
        // mRemote true makes onMessageLoaded reverse the page and stops an empty remote page from
        // triggering another pull.
        mDirection = QueryDirectionEnum.QUERY_OLD
        mRemote = true
        NimHistorySDK.pullMessageHistory(anchor, mPageSize, true).setCallback(loadHistoryCallback)
    }

    /**
     * 获取锚点消息
     */
    private val anchor: IMMessage
        get() {
            // With an empty list, the anchor is mAnchor or an empty message for this session with
            // time 0; otherwise it comes from the loaded items.
            return if (EmptyUtils.isEmpty(mCommonAdapter.data)) {
                mAnchor ?: MessageBuilder.createEmptyMessage(mSessionId, mSessionType, 0)
            } else {
                // Both load functions set QUERY_OLD, so here the anchor is the first, oldest item
                // shown.
                val position = if (mDirection == QueryDirectionEnum.QUERY_NEW) endItemPos else 0
                mCommonAdapter.data[position].mIMMessage
            }
        }
    private var mAnchor: IMMessage? = null

    /**
     * 消息加载完成
     */
    private fun onMessageLoaded(messages: List<IMMessage>) {
        // The server page is reversed in place before it is prepended, while local pages are
        // inserted in the order returned.
        if (mRemote)
            Collections.reverse(messages)
        /* 如果是第一次，过滤掉重复的消息 */
        if (mFirstLoad && EmptyUtils.isNotEmpty(mCommonAdapter.data))
            for (message in messages) for (item in mCommonAdapter.data) {
                if (item.mIMMessage?.isTheSame(message) == true) {
                    val position = mCommonAdapter.data.indexOf(item)
                    mCommonAdapter.remove(position)
                    break
                }
            }

        // On the first load, a non-null mAnchor is appended after any messages already in the
        // list, before the page is inserted.
        if (mFirstLoad && null != mAnchor)
            mCommonAdapter.addData(MultiTypeIMMessage(mAnchor!!))
        //2.封装成多布局msg列表
        val list: ArrayList<MultiTypeIMMessage> = ArrayList()
        messages.forEach {
            list.add(MultiTypeIMMessage(it))
        }
        // Older pages go to the top of the list, newer pages to the bottom.
        if (mDirection == QueryDirectionEnum.QUERY_NEW)
            mCommonAdapter.addData(list)
        else
            mCommonAdapter.addData(0, list)
        statusContent()
        mCommonAdapter.loadMoreEnd(true)
        // The first load goes to the newest message; later pages go to the last item of the
        // prepended page, for example position 19 after 20 older messages, which keeps the
        // previously top message just below it.
        if (mFirstLoad)
        //滚动到最后一项
            smoothScrollToPosition(endItemPos, false)
        else if (EmptyUtils.isNotEmpty(mCommonAdapter.data))
        //滚动到指定item位置
            smoothScrollToPosition(messages.size - 1, true)
        smartRefreshLayout?.finishRefresh()
        /* 不管列表是否有更新，都修改mFirstLoad的值 */
        mFirstLoad = false
    }

    /**
     * Set only by resultUidData; used for profile, report, block and robot chat calls.
     */
    private var mUid = ""
    private var mIsService = false
    private var mSessionId = ""//云信账号
    private var mSessionType = SessionTypeEnum.P2P
    private lateinit var mChatCountData: ChatCountData//今日/总共已聊天数量
    private var mSessionName = ""

    //默认读取更老的消息
    private var mDirection = QueryDirectionEnum.QUERY_OLD
    private var mGson = Gson()
    private var mSpKey = ""
    /**
     * Positions pair up across these arrays: index 0 is camera with ITEM_TAKE_PICTURE and index 1
     * is album with ITEM_PICTURE.
     */
    private var itemStrings = intArrayOf(R.string.string_take_picture, R.string.string_from_album)
    private var itemDrawables = intArrayOf(R.drawable.icon_chat_camera, R.drawable.icon_chat_photo)
    private var itemIds = intArrayOf(ITEM_TAKE_PICTURE, ITEM_PICTURE, ITEM_LOCATION)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A canceled result is ignored; a missing capture path is passed on as an empty
            // string.
            if (requestCode == 24) {
                var currentPhotoPath: String? = mediaStoreCompat!!.currentPhotoPath
                handlePicture(true, currentPhotoPath ?: "")
            }
            // Matisse is limited to one item, so only index 0 of the result is used.
            if (requestCode == 26 && data != null) {
                handlePicture(true, Matisse.obtainPathResult(data)[0])
            }
        }
    }

    /**
     * A null result leaves mUid empty and mIsRobot false; only ismajia equal to "1" sets the robot
     * flag.
     */
    override fun resultUidData(result: UserByImData?) {
        if (result != null) {
            mUid = result.id
            mIsRobot = result.ismajia == "1"
        }
    }

    /**
     * The dialog item ids 1, 2 and 3 must match the branches in itemClick below.
     */
    override fun onViewClicked(view: View) {
        when (view) {
            this.view!!.findViewById<ImageView>(R.id.iv_right) -> {
                var dialog = BottomDialogFragment()
                dialog.show(childFragmentManager, "chat")
                dialog.addItem(1, getString(R.string.string_his_main), R.color.selector_base_blue_color, BottomDialogFragment.ITEMPOSITION.FIRST)
                dialog.addItem(2, getString(R.string.string_report), R.color.selector_black_color, BottomDialogFragment.ITEMPOSITION.OTHER)
                dialog.addItem(3, getString(R.string.string_defriend), R.color.selector_black_color, BottomDialogFragment.ITEMPOSITION.LAST)
                dialog.setClickBack(object : BottomDialogFragment.ClickBack {
                    override fun itemClick(itemId: Int) {
                        when (itemId) {
                            1 -> {
                                start(PersonDetailFragment.instance(mUid))
                            }
                            2 -> {
                                start(CreateReportFragment.instance("", mUid, ""))
                            }
                            3 -> {
                                // Blocks the other user through the presenter using the resolved
                                // mUid.
                                mPresenter?.blackUser(mUid, "1")
                            }
                        }
                    }
                })
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun handlePicture(isOriginal: Boolean, imagePath: String) {
        // The picture is prepared on a computation thread, and the image message, named after the
        // resulting file, is built and sent on the main thread.
        val subscribe = Flowable.create(PictureSubscriber(isOriginal, imagePath), BackpressureStrategy.DROP).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                sendMessageAction(
                    NimMessageSDK.createImageMessage(
                        mSessionId, mSessionType, it,
                        it.name
                    )
                )
                if (mIsRobot)
                    mPresenter?.chat(mUid, "[图片]")
            })
        // The subscription is handed to disposeManager; if that is null, it is not tracked.
        disposeManager?.addDispose(subscribe)
    }

    /**
     * Every send passes a daily quota kept in mChatCountData and saved as JSON under mSpKey after
     * each change.
     */
    private fun sendMessageAction(message: IMMessage) {
        // Re-enables tap-to-dismiss of the keyboard that onSendMessage turned off.
        rootView?.postDelayed({
            (_mActivity as MainActivity).setAllowClickDismissKeyBoard(true)
        }, 800)
        // The limit applies to non-VIP users outside the m999 session once they have sent at least
        // one message and the last send was today. Example: count 5, last send yesterday, so the
        // message is sent and count becomes 6 with today's time; a second send today hits this
        // branch and is not sent.
        if ("m999" != mSessionId && !DataCenter.getInstance().getIsVip()
            && mChatCountData.count >= 1 && DateUtils.isToday(mChatCountData.lastTimestamp)) {
            // At count 1 the tips message is always added; at higher counts it is added only if
            // none with link type "3" is already in the list.
            if (mChatCountData.count != 1) {
                //有tips类型message不再发plus消息
                if (isContainTipsMsg())
                    return
                if (mChatCountData.count < 1)
                    return
            }
            //插入最后一条Tips类型消息
            var attachment = MessageAttachment(createPlusMessage())
            // The tips message is only saved locally and shown; the user's message is not sent in
            // this branch.
            var tipMsg =
                NimMessageSDK.createCustomMessage(
                    mSessionId,
                    mSessionType,
                    "普通会员只能发送一次新消息，您的份额已用完",
                    attachment
                )
            val config = CustomMessageConfig()
            // Keeps the local tips message from raising the session's unread count.
            config.enableUnreadCount = false
            tipMsg.config = config
            NimMessageSDK.saveMessageToLocal(tipMsg, false)
            mCommonAdapter.addData(MultiTypeIMMessage(tipMsg))
            smoothScrollToPosition(endItemPos, true)
            // The counter still grows when a message is blocked, so a later check in the same day
            // sees a count other than 1.
            mChatCountData.count++
            mChatCountData.lastTimestamp = System.currentTimeMillis()
            var json = mGson.toJson(mChatCountData)
            SPUtils.setShareJson(mSpKey, json)
            return
        }
        // Allowed path: the count and time are saved first, then the message is sent and appended
        // to the list.
        mChatCountData.count++
        mChatCountData.lastTimestamp = System.currentTimeMillis()
        var json = mGson.toJson(mChatCountData)
        SPUtils.setShareJson(mSpKey, json)
        NimMessageSDK.sendMessage(message)
        mCommonAdapter.addData(MultiTypeIMMessage(message))
        smoothScrollToPosition(endItemPos, true)
    }

    /**
     * Detects the tips message made by createPlusMessage: an item with a MessageAttachment whose
     * first link has link_type "3".
     */
    private fun isContainTipsMsg(): Boolean {
        for (item in mCommonAdapter.data) {
            if (item.mIMMessage?.attachment == null)
                continue
            if ((item.mIMMessage?.attachment as? MessageAttachment)?.data == null)
                continue
            if ((item.mIMMessage?.attachment as? MessageAttachment)?.data?.link?.isNotEmpty() == true)
                if ((item.mIMMessage?.attachment as? MessageAttachment)?.data?.link!![0].link_type == "3")
                    return true
        }
        return false
    }


    /**
     * The link type "3" here is the marker isContainTipsMsg looks for.
     */
    private fun createPlusMessage() = TipsMessageData(
        "PLUS会员8大特权等您领取", listOf(
            LinkData(
                "", "", "", "点击开通享无限畅聊，脱单指日可待", "", "3"
            )
        )
    )

    /**
     * Removes the three observers added in registerAllObserver, so the SDK stops calling into this
     * fragment after its view is gone.
     */
    override fun onDestroyView() {
        (_mActivity as MainActivity).setAllowClickDismissKeyBoard(true)
        mMsgStatusObserver?.apply { NimMessageSDK.observeMsgStatus(this, false) }
        mIncomingMessageObserver?.apply { NimMessageSDK.observeReceiveMessage(this, false) }
        mAttachmentProgressObserver?.apply { NimMessageSDK.observeAttachProgress(this, false) }
        super.onDestroyView()
    }

    companion object {
        const val ITEM_TAKE_PICTURE = 1
        const val ITEM_PICTURE = 2
        const val ITEM_LOCATION = 3
        private const val SESSION_NAME = "name"
        private const val SESSION_ACCOUNT = "account"
        private const val SESSION_TYPE = "type"
        private const val SESSION_SERVICE = "service"
        /**
         * Puts the keys that getExtrasData reads; the type defaults to P2P and the service flag to
         * false.
         */
        fun instance(
            name: String, accountId: String,
            typeEnum: SessionTypeEnum = SessionTypeEnum.P2P,
            isService: Boolean = false
        ): SingleChatFragment {
            val fragment = SingleChatFragment()
            val bundle = Bundle()
            bundle.putString(SESSION_NAME, name)
            bundle.putString(SESSION_ACCOUNT, accountId)
            bundle.putBoolean(SESSION_SERVICE, isService)
            bundle.putSerializable(SESSION_TYPE, typeEnum)
            fragment.arguments = bundle
            return fragment
        }
    }
}
