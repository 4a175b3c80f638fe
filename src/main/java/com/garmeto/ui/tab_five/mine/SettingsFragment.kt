/*
 * Builds the settings screen: a notification status row, a configurable list of six items and a
 * logout button, all filled from DataCenter. doLogicFunc builds the item list and wires its click
 * and switch callbacks. onResume refreshes the notification row each time the screen returns. User
 * actions go to SettingPresenterImpl, and setResult is its reply for the greeting switch. Every
 * item is reached by its fixed index in ll_item.viewList, so the order in setItemView is shared by
 * all methods below.
 */
package com.garmeto.ui.tab_five.mine

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.common.base.BaseFragment
import com.common.utils.NotificationsUtils
import com.common.widget.BottomDialogFragment
import com.common.widget.itemview.BaseItemLayout
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.item.SwitchItem
import com.common.widget.itemview.item.TextArrowItem
import com.common.widget.itemview.item.TextItem
import com.leo.netease.NimMessageSDK
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.mvp.Contract
import com.garmeto.mvp.SettingPresenterImpl
import com.garmeto.ui.tab_five.BlackListFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_settings.*
import java.util.concurrent.TimeUnit

class SettingsFragment : BaseFragment<Contract.SettingView, SettingPresenterImpl>(), Contract.SettingView {

    /**
     * Set by setNotifySwitch from the system notification state and read by onViewClicked to
     * decide whether tapping the row should ask for permission.
     */
    private var isOpen:Boolean = false

    override fun createPresenterInstance(): SettingPresenterImpl {
        return SettingPresenterImpl()
    }

    override fun getResourceId(): Int {
       return R.layout.fragment_settings
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so after the user comes back from granting notifications
        // elsewhere, the label and colour show the new state.
        setNotifySwitch()
    }

    override fun doLogicFunc() {
        tv_title.setText(this.getString(R.string.string_settting))
        val msg:String = getString(R.string.string_switch_notify_tips)
        // The tips string is expected to hold one format placeholder, which is filled with the app
        // name.
        tv_notify_tips.setText(String.format(msg,getString(R.string.app_name)))

        setItemView()

        attachClickListener(btn_logout!!)
    }


    /**
     * The list index of each label is its position everywhere else: setItemMode, the click
     * branches, and the viewList casts in initView, chooseItem and setResult. Reordering these
     * labels means updating all of them together.
     */
    private fun setItemView()
    {
        val configAttrs = ConfigAttrs()
        val list = mutableListOf<String>()
        list.add("自动每日打招呼")
        list.add("黑名单")
        list.add("清空缓存")
        list.add("注册账号")
        list.add("用户ID")
        list.add("隐私")

        // Index 0 is a switch, 1 an arrow, 2 and 5 text with arrow, and 3 and 4 plain text.
        // setItemMarginTop(3,8) adds a gap before the account item.
        configAttrs.setValueList(list)
            .setItemMode(0,Mode.SWITCH)
            .setTurnCircleResId(R.drawable.switch_circle_thumb)
                .setTurnTrackResId(R.drawable.switch_oval_track)
            .setItemMode(1,Mode.ARROW)
            .setItemMode(2,Mode.TEXT_ARROW)
            .setItemMode(3,Mode.TEXT)
            .setItemMode(4,Mode.TEXT)
            .setItemMode(5,Mode.TEXT_ARROW)
            .setBackGroundColor(R.drawable.selector_bg_white)
            .setItemMarginTop(3,8)
            .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
            .setLineMarginLeftArray(16)
            .setArrowMarginRight(16)
            .setRightTextMargin(40)
                .setArrowResId(R.mipmap.icon_next_grey)

        // initView is only called after create(), because it reads the item views from viewList.
        ll_item!!.setConfigAttrs(configAttrs).create()

        ll_item!!.setOnBaseItemClick(object: BaseItemLayout.OnBaseItemClick {
            override fun onItemClick(position: Int) {
                // Positions 0, 3 and 4 have no branch here. The switch at 0 is handled by the
                // switch listener below.
                when(position)
                {
                    5 ->{
                        chooseItem()
                    }
                    1 ->{
                        start(BlackListFragment())
                    }
                    2 ->{
                        //清空缓存
                        showProgressingDialog()
                        ImageLoader.clear(_mActivity)
                        NimMessageSDK.clear(false)
                        // The 500 ms timer keeps the progress dialog on screen for a moment. Its
                        // result is observed on the main thread because it dismisses the dialog
                        // and edits the cache size label at index 2.
                        Observable.timer(500,TimeUnit.MILLISECONDS).observeOn(
                            AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
                            override fun accept(it: Long?) {
                                dismissProgressDialog()
                                showToastMsg(getString(R.string.string_clear_cache_success))
                                ((ll_item!!.viewList[2]) as TextArrowItem).rightTextView.text = ""
                            }
                        })
                    }
                }
            }
        })

        ll_item!!.setOnSwitchClickListener(object : BaseItemLayout.OnSwitchClickListener{
            override fun onClick(position: Int, isCheck: Boolean) {
                // Sends the new switch state to the presenter. If the presenter reports failure
                // through setResult, the switch is flipped back.
                mPresenter?.setSayHello(isCheck)
            }

            override fun onClickCheck(position: Int, isCheck: MutableList<Boolean>?) {
            }
        })
        initView()
    }


    /**
     * Shows a bottom sheet whose item 0 is a grey title, followed by two choices with ids 1 and 2.
     */
    fun chooseItem() {
        var dialog = BottomDialogFragment()
        dialog.show(childFragmentManager, "choose item")
        dialog.addItem(0, getString(R.string.string_secret_title),
            R.color.text_hint,
            BottomDialogFragment.ITEMPOSITION.FIRST, 14F, 40F)
        dialog.addItem(1, getString(R.string.string_secret_all), -1)
        dialog.addItem(2, getString(R.string.string_secret_self),
            -1, BottomDialogFragment.ITEMPOSITION.LAST)
        dialog.setClickBack(object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                // Ids above 0 skip the title row. The local privacy value stores the chosen
                // display text, while the presenter receives the id as text, "1" or "2".
                if (itemId  > 0) {
                    var userInfo = DataCenter.instance.userData
                    userInfo?.privacy = if(itemId == 1)getString(R.string.string_secret_all) else getString(R.string.string_secret_self)
                    ((ll_item!!.viewList[5]) as TextArrowItem).rightTextView.setText(DataCenter.instance.userData?.privacy)
                    mPresenter?.privacy(itemId.toString())
                }
            }
        })
    }


    /**
     * Each cast must match the mode set for that index in setItemView, or it throws
     * ClassCastException.
     */
    private fun initView()
    {
        var userInfo = DataCenter.instance.userData
        ((ll_item!!.viewList[0]) as SwitchItem).switchImageView.setChecked(
            DataCenter.instance.autoHello)
        ((ll_item!!.viewList[2]) as TextArrowItem).rightTextView.text = ImageLoader.getCacheSize()
        ((ll_item!!.viewList[3]) as TextItem).rightTextView.text = userInfo?.tel
        ((ll_item!!.viewList[4]) as TextItem).rightTextView.text = DataCenter.instance.getLongUid()
        ((ll_item!!.viewList[5]) as TextArrowItem).rightTextView.text = DataCenter.instance.userData?.privacy

    }


    private fun setNotifySwitch() {
        val view = getRootView()?.findViewById<TextView>(R.id.tv_switch_notify)
        // Leaves the row untouched when the root view is not available yet.
        view ?: return
        isOpen = NotificationsUtils.isNotificationEnabled(_mActivity)
        if (isOpen) {
            view.text = getString(R.string.string_open_notify)
            view.setTextColor(ContextCompat.getColor(_mActivity, R.color.text_content))
        } else {
            view.text = getString(R.string.string_close_notify)
            view.setTextColor(ContextCompat.getColor(_mActivity, R.color.red))
        }
        attachClickListener(ll_switch)
    }



    override fun onViewClicked(view: View) {
        when(view)
        {
            ll_switch->{
                // The row only requests permission while notifications are off. Tapping it when
                // they are on does nothing.
                if (!isOpen) {
                    NotificationsUtils.requestPermission(_mActivity)
                }
            }
            btn_logout ->{
                mPresenter?.logout()
            }
        }
    }

    override fun setResult(isSuccess: Boolean) {
        // Undoes the user's toggle on failure. For example, a switch just turned on reads true, so
        // it is set back to false.
        if (!isSuccess) {
            val check = ((ll_item!!.viewList[0]) as SwitchItem).switchImageView.isCheck()
            ((ll_item!!.viewList[0]) as SwitchItem).switchImageView.setChecked(!check)
        }
    }
}
