/*
 * Hosts the five-tab main screen by creating one child fragment per tab, loading them all into
 * frameLayout and showing or hiding them as bottomBar tabs are selected. onLazyInitView fills
 * mFragment and the tab listener indexes that array, so both use the same FIRST to FIVE positions.
 * Presenter callbacks adResult, helloResult and messageResult open overlay fragments or set tab
 * badges. A NIM custom-notification observer is registered from doLogicFunc and unregistered in
 * onDestroyView. It shows a toast or posts a sticky ValueEvent, which notifyItem turns into a
 * badge on tab FOUR.
 */
package com.garmeto

import android.os.Bundle
import android.view.View

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.google.gson.Gson
import com.gyf.barlibrary.BarHide
import com.leo.netease.NimRecentContactSDK
import com.leo.netease.NotificationToast
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.AdvertiseBean
import com.garmeto.http.entity.NewMessageData
import com.garmeto.http.entity.NotificationData
import com.garmeto.http.entity.RecommentHelloData
import com.garmeto.manager.eventbus.LoginEvent
import com.garmeto.manager.eventbus.ValueEvent
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.manager.push.NotificationUtils
import com.garmeto.mvp.Contract
import com.garmeto.mvp.HomeInitPresenterImpl
import com.garmeto.ui.tab_five.MineFragment
import com.garmeto.ui.tab_four.ConversationFragment
import com.garmeto.ui.tab_four.SingleChatFragment
import com.garmeto.ui.tab_one.PersonListFragment
import com.garmeto.ui.tab_three.DynamicFragment
import com.garmeto.ui.tab_two.FoundFragment
import com.garmeto.ui.tabcommon.open.AdvertiseFragment
import com.garmeto.ui.tabcommon.open.HelloFragment
import com.garmeto.widget.LoginRegisterDialog
import com.garmeto.widget.bottomview.BottomBar
import com.garmeto.widget.bottomview.BottomBarTab

import kotlinx.android.synthetic.main.fragment_main.*

import me.yokeyword.fragmentation.SupportFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainFragment : BaseFragment<Contract.HomeInitView, HomeInitPresenterImpl>(), Contract.HomeInitView {

    /**
     * Tab positions, shared by the addItem order, the mFragment slots and the bottomBar item
     * indices. Only FOUR, the conversation tab, is public.
     */
    companion object {
        private const val FIRST = 0
        private const val SECOND = 1
        private const val THIRD = 2
        const val FOUR = 3
        private const val FIVE = 4
    }

    override fun createPresenterInstance(): HomeInitPresenterImpl {
        return HomeInitPresenterImpl()
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun initEventBusEnable(): Boolean {
        return true
    }

    override fun getResourceId(): Int {
       return R.layout.fragment_main
    }

    override fun setImmersionBar() {
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
    }

    /**
     * These are kept as typed references so onFragmentResult can forward results to these two
     * tabs.
     */
    private lateinit var mPersonListFragment: PersonListFragment
    private lateinit var mMineFragment: MineFragment

    /**
     * The slots are filled in constant order before loadMultipleRootFragment. FIRST as the show
     * position makes tab 0 visible and leaves the other four hidden.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        mPersonListFragment = PersonListFragment()
        mMineFragment = MineFragment()
        mFragment[FIRST] = mPersonListFragment
        mFragment[SECOND] = FoundFragment()
        mFragment[THIRD] = DynamicFragment()
        mFragment[FOUR] = ConversationFragment()
        mFragment[FIVE] = mMineFragment

        loadMultipleRootFragment(frameLayout.id, FIRST,
            mFragment[FIRST],
            mFragment[SECOND],
            mFragment[THIRD],
            mFragment[FOUR],
            mFragment[FIVE])


        mPresenter?.advertisement()

        mPresenter?.getHelloData()

        // start and isRed run 800 ms after the advertisement and hello requests are sent.
        rootView?.postDelayed({
            mPresenter?.start()
            mPresenter?.isRed()
        },800)
    }

    //记录fragment
    private var mFragment = arrayOfNulls<SupportFragment>(5)

    override fun doLogicFunc() {

        // Tabs are added in the same order as the constants, so a listener position maps directly
        // to an mFragment slot.
        bottomBar.addItem(
            BottomBarTab(
                context,
                R.drawable.selector_menu_one,
                getString(R.string.string_menu_one)
            )
        )
            .addItem(
                BottomBarTab(
                    context,
                    R.drawable.selector_menu_two,
                    getString(R.string.string_menu_two)
                )
            )
            .addItem(
                BottomBarTab(
                    context,
                    R.drawable.selector_menu_three,
                    getString(R.string.string_menu_three)
                )
            )
            .addItem(
                BottomBarTab(
                    context,
                    R.drawable.selector_menu_four,
                    getString(R.string.string_menu_four)
                )
            )
            .addItem(
                BottomBarTab(
                    context,
                    R.drawable.selector_menu_five,
                    getString(R.string.string_menu_five)
                )
            )

        bottomBar.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int, prePosition: Int): Boolean {
                // A user with an empty uid may only open tab 0. For example, with no uid, tapping
                // position 3 shows the login dialog, returns false and never reaches
                // showHideFragment.
                if (EmptyUtils.isEmpty(DataCenter.getInstance().uid) && position > 0){

                    LoginRegisterDialog(_mActivity, object : LoginRegisterDialog.SendTextListener {
                        override fun complete(isRegister: Boolean, phone: String) {
                            // After login or registration completes, the host activity is finished
                            // and a LoginEvent with the register flag and phone is posted.
                            _mActivity.finish()
                            EventBus.getDefault().post(LoginEvent(isRegister,phone))
                        }
                    }).show()

                    return false
                }

                // Selecting any tab except FOUR calls setUnreadCount(-1) on it. The badge on FOUR
                // changes only through messageResult, showChatMessage and notifyItem.
                if (position != FOUR){
                    bottomBar.getItem(position).setUnreadCount(-1)
                }

                // Shows the newly selected tab's fragment and hides the previous one.
                showHideFragment(mFragment[position], mFragment[prePosition])

                return true
            }

            override fun onTabUnselected(position: Int) {
            }

            override fun onTabReselected(position: Int) {
            }
        })
        observeCustomNotification()
    }

    override fun adResult(result: AdvertiseBean?) {
        // An ad is shown only for a non-null result whose status is not "0" and whose adlist is
        // not empty. startDontHideSelf keeps this fragment visible beneath it.
        if (result != null && result.status != "0" && !EmptyUtils.isEmpty(result.adlist)){
            extraTransaction().startDontHideSelf(AdvertiseFragment.instance(result.adlist))
        }
    }

    override fun helloResult(isSuccess: Boolean, result: RecommentHelloData?) {
        // The hello screen opens only on success, with a non-empty result whose isauto is "1".
        if (isSuccess && EmptyUtils.isNotEmpty(result) && result?.isauto == "1"){

            start(HelloFragment.instance(result))
        }
    }

    /**
     * Badges the conversation tab and then selects it through currentItem.
     */
    fun showChatMessage(){
        bottomBar.getItem(FOUR).setUnreadCount()

        bottomBar.currentItem = FOUR
    }

    /**
     * This requires onLazyInitView to have run, because reading an uninitialised lateinit field
     * throws.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)

        mPersonListFragment.onFragmentResult(requestCode, resultCode, data)

        mMineFragment.onFragmentResult(requestCode, resultCode, data)
    }

    //自定义消息提示条
    var notifyToast: NotificationToast? = null

    //通知计数
    var mNotificationNum: Int = 0

    /**
     * Each flag equal to "1" badges one tab: my badges FIVE, message badges FOUR and activity
     * badges SECOND. Any other value leaves that badge untouched.
     */
    override fun messageResult(result: NewMessageData?) {
        if (result != null){

            if (result.my == "1"){
                bottomBar.getItem(FIVE).setUnreadCount()
            }

            if (result.message == "1"){
                bottomBar.getItem(FOUR).setUnreadCount()
            }

            if (result.activity == "1"){
                bottomBar.getItem(SECOND).setUnreadCount()
            }
        }
    }

    //接收自定义消息
    private var mObserveCustomNotification: Observer<CustomNotification>? = null

    private var mMessageObserver: Observer<List<RecentContact>>?= null

    /**
     * The counter goes up once per notification and wraps back to 1 once it passes
     * NOTIFICATION_NUM. With a limit of 3, it runs 1, 2, 3, 1.
     */
    private fun observeCustomNotification() {
        /**
         * 注册自定义通知的监听
         */
        mObserveCustomNotification = Observer { t ->
            mNotificationNum++
            if (mNotificationNum > NotificationUtils.NOTIFICATION_NUM) {
                mNotificationNum = 1
            }

            // Content is parsed as JSON into NotificationData. An exception from parsing or later
            // steps skips everything after it, including the system notification.
            try {
                val notificationData =
                    Gson().fromJson<NotificationData>(t.content, NotificationData::class.java)

                val type = notificationData.type

                // Type "2" shows the in-app toast, and every other type posts a sticky NEW_MESSAGE
                // event instead.
                if (type == "2") {
                    // One toast instance is created lazily and reused for later notifications.
                    if (notifyToast == null) {
                        notifyToast = NotificationToast(_mActivity)
                    }

                    notifyToast?.setViewData(t?.apnsText, View.OnClickListener {

                        // The chat name is apnsText with the fixed phrases "用户" and "上线了" removed.
                        // For example, "用户X上线了" becomes "X", and a null apnsText becomes an empty
                        // name.
                        var nameStr = t?.apnsText?.replace("用户", "") ?: ""

                        nameStr = nameStr.replace("上线了", "")

                        val account = t?.fromAccount ?: ""

                        // Tapping the toast opens a single chat with the sender's account and then
                        // cancels the toast.
                        start(
                            SingleChatFragment.instance(nameStr, account)
                        )

                        notifyToast?.cancelToast()
                    })

                    ImageLoader.loadNormal(
                        notifyToast?.getsContentIv()!!,
                        notificationData?.icon
                    )

                    notifyToast?.showLong()
                } else {
                    //刷新未读消息状态

                    EventBus.getDefault().postSticky(ValueEvent(ValueEvent.NEW_MESSAGE, true))
                }

                // The system notification is sent for both branches, using apnsText or an empty
                // string as the body.
                NotificationUtils.sendNotification(
                    _mActivity,
                    "新消息",
                    t?.apnsText ?: ""
                )
            } catch (e: Exception) {
            }
        }

        // true registers the observer. onDestroyView passes false to unregister it.
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeCustomNotification(mObserveCustomNotification, true)
    }

    /**
     * Both observers are unregistered before super.onDestroyView so no callback reaches this
     * fragment after its view is gone.
     */
    override fun onDestroyView() {

        if (mObserveCustomNotification != null) {
            NIMClient.getService(MsgServiceObserve::class.java)
                .observeCustomNotification(mObserveCustomNotification, false)
        }

        if (mMessageObserver != null) {
            NimRecentContactSDK.observeRecentContact(mMessageObserver!!, false)
        }

        super.onDestroyView()
    }

    //通过EventBus发送消息进行实时更新
    @Subscribe
    fun notifyItem(event: ValueEvent) {// 接收消息
        // An mValue of true badges tab FOUR. False or null calls setUnreadCount(-1) on it instead.
        if (event.mKey == ValueEvent.NEW_MESSAGE) {
            if (event.mValue == true){
                bottomBar.getItem(FOUR).setUnreadCount()
            }else{
                bottomBar.getItem(FOUR).setUnreadCount(-1)
            }
        }
    }

    /**
     * The chat opens only when the top fragment is not already a SingleChatFragment and
     * fromAccount is non-null. fromNick is passed as the chat name.
     */
    fun startChat(event: IMMessage) {
        if (topFragment !is SingleChatFragment) {
            if (event.fromAccount != null) {
                val nameStr = event.fromNick
                val account = event.fromAccount

                start(SingleChatFragment.instance(nameStr, account))
            }
        }
    }
}
