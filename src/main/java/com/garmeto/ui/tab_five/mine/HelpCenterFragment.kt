/*
 * Builds the help-center screen as one configurable item list: doLogicFunc reads the shared config
 * from DataCenter into mConfigData, then setItemView turns it into rows and wires their taps. Six
 * fixed rows always appear, then an optional QQ row and an optional hotline row, so the list has
 * six to eight entries. Row styling is set by index, and the tap handler maps an index back to a
 * fixed branch, so both depend on the order in which entries are added. Most rows open another
 * fragment via start. The QQ row copies the number to the clipboard, and the hotline row asks for
 * confirmation before opening the dialer.
 */
package com.garmeto.ui.tab_five.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.common.utils.EmptyUtils
import com.common.widget.itemview.BaseItemLayout
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.ConfigData
import com.garmeto.ui.tab_five.FeedBackFragment
import com.garmeto.ui.tab_four.SingleChatFragment
import com.garmeto.ui.tabcommon.BaseNormalFragment
import com.garmeto.ui.tabcommon.BaseUrlFragment
import com.garmeto.widget.CommonDialog

class HelpCenterFragment : BaseNormalFragment(){

    /**
     * Snapshot of the shared config, taken once in doLogicFunc. It is nullable, so every URL and
     * contact read below falls back with ?: or an emptiness check.
     */
    var mConfigData: ConfigData? = null

    override fun getResourceId(): Int = R.layout.fragment_help_center

    override fun doLogicFunc() {
        // Must be assigned before setItemView runs, because setItemView reads mConfigData to
        // decide which optional rows exist.
        mConfigData = DataCenter.instance.configData
        getView()!!.findViewById<TextView>(R.id.tv_title).setText(getString(R.string.string_help_center))

        setItemView()

        // Registers btn_no so that its tap is delivered to onViewClicked below.
        attachClickListener(getView()!!.findViewById<Button>(R.id.btn_no))
    }

    /**
     * 设置条目信息
     */
    private fun setItemView() {
        val valueList = ArrayList<String>()
        valueList.add("行为规范")
        valueList.add("用户协议")
        valueList.add("常见问题")
        valueList.add("意见反馈")
        valueList.add("关于我们")
        valueList.add("在线客服")

        // The QQ row is added only when EmptyUtils reports a value. When QQ is missing, the
        // hotline moves up to index 6.
        if(EmptyUtils.isNotEmpty(mConfigData?.qq)){
            valueList.add("客服QQ")
        }

        if(EmptyUtils.isNotEmpty(mConfigData?.service_tel)){
            valueList.add("客服热线")
        }

        // Item modes and right texts are set by fixed index, so they depend on the insertion order
        // of valueList above; without a QQ number the hotline is row 6.
        var itemConfigAttrs: ConfigAttrs = ConfigAttrs()
        itemConfigAttrs.setValueList(valueList)
                .setItemMode(0, Mode.ARROW)
                .setItemMode(1, Mode.ARROW)
                .setItemMode(2, Mode.ARROW)
                .setItemMode(3, Mode.ARROW)
                .setItemMode(4, Mode.TEXT_ARROW)
                .setItemMode(5, Mode.ARROW)
                .setItemMode(6, Mode.TEXT_ARROW)
                .setItemMode(7, Mode.TEXT_ARROW)
                .setRightText(6, (if (EmptyUtils.isNotEmpty(mConfigData?.qq)) mConfigData?.qq else mConfigData?.service_tel) ?: "")
                .setRightText(7, mConfigData?.service_tel ?: "")
                .setBackGroundColor(R.drawable.selector_bg_white)
                .setItemMarginTop(4, 8)
                .setLineColor(ContextCompat.getColor(_mActivity,R.color.line_color))
                .setLineMarginLeftArray(16)
                .setArrowResId(R.mipmap.icon_next_grey)
        getView()!!.findViewById<BaseItemLayout>(R.id.ll_item).setConfigAttrs(itemConfigAttrs).create()

        //设置点击回调
        getView()!!.findViewById<BaseItemLayout>(R.id.ll_item).setOnBaseItemClick(object : BaseItemLayout.OnBaseItemClick {
            override fun onItemClick(position: Int) {
                // Positions 0–5 follow the order of the fixed entries in valueList; the URL rows
                // fall back to an empty string when config is null. Without a QQ row, row 6 is the
                // hotline (7).
                when(if (position == 6 && EmptyUtils.isEmpty(mConfigData?.qq)) 7 else position){
                    0 -> start(BaseUrlFragment.instance(mConfigData?.behavior_url ?: "","行为规范"))

                    1 -> start(BaseUrlFragment.instance(mConfigData?.agreement_url ?: "", "用户协议"))

                    2 -> start(BaseUrlFragment.instance(mConfigData?.problem_url ?: "", "常见问题"))

                    3 -> start(FeedBackFragment())

                    4 -> start(BaseUrlFragment.instance(mConfigData?.about_url ?: "", "关于我们"))

                    // Opens a peer-to-peer chat with the fixed account id shown, titled with the
                    // same text as the online-service row.
                    5 -> start(SingleChatFragment.instance("在线客服", "m999", SessionTypeEnum.P2P, true))

                    6 -> {
                        // Re-checks the QQ value, so an empty value copies nothing and shows no
                        // toast.
                        if (!EmptyUtils.isEmpty(mConfigData?.qq)){
                            val cmb = _mActivity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The QQ string serves as both the clip label and the clip text.
                            cmb.setPrimaryClip(ClipData.newPlainText(mConfigData?.qq ?: "", mConfigData?.qq ?: ""))
                            showToastMsg(getString(R.string.string_copy_success))
                        }
                    }

                    7 -> {
                        // Asks before dialling: the dialog shows the hotline in its tip text, and
                        // only its submit button leads to the dialer.
                        if (!EmptyUtils.isEmpty(mConfigData?.service_tel)){
                            val commonDialog = CommonDialog.newInstance(_mActivity)
                            commonDialog.setCanceledOnTouchOutside(true)
                                    .setTitleText(getString(R.string.string_tips))
                                    .setContentText(String.format(getString(R.string.string_tip_receive_content),mConfigData?.service_tel))
                                    .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                                    .setCancelText(getString(R.string.string_cancel))
                                    .setSubmitText(getString(R.string.string_call))
                                    .setSubmit(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // Dismisses the confirmation before handing off to the
                                            // dialer.
                                            commonDialog.dismiss()

                                            //跳转拨打电话界面
                                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mConfigData?.service_tel))
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            _mActivity.startActivity(intent)
                                        }

                                    })
                                    .show(childFragmentManager, "tips")
                        }
                    }
                }
            }
        })
    }

    override fun onViewClicked(view: View) {
        // btn_no opens the same feedback screen as row 3 of the list.
        if (view == getView()!!.findViewById<Button>(R.id.btn_no)){
            //意见反馈
            start(FeedBackFragment())
        }else if (view == getView()!!.findViewById<Button>(R.id.btn_yes)){

        }
    }

}
