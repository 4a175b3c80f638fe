/*
 * Builds and shows a fixed list of customer-service contacts from the configuration held in
 * DataCenter, with no network request. reqHttpData turns the optional chat, QQ and hotline entries
 * into FoundEntity rows and hands them to the list base class in one page. The click handler acts
 * on the row's position, not its title. It opens a chat, copies the row's cover text to the
 * clipboard, or asks before opening the dialer. The isHelp flag comes from the fragment arguments
 * and is read before the list is built. It decides whether the chat row exists, and that shifts
 * every position-based action below it.
 */
package com.garmeto.ui.tabcommon

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.common.base.BaseView
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.ConfigData
import com.garmeto.http.entity.FoundEntity
import com.garmeto.manager.BaseListFragment
import com.garmeto.ui.tab_four.SingleChatFragment
import com.garmeto.widget.CommonDialog

class ServiceListFragment : BaseListFragment<FoundEntity, ServiceItemAdapter, BaseView, com.common.base.BasePresenter<BaseView>>(), BaseView {

    /**
     * Set from the arguments in getExtrasData; when true an extra first row is added, so the click
     * positions differ between the two modes.
     */
    private var isHelp = false;

    override fun getExtrasData(bundle: Bundle) {
        isHelp = bundle.getBoolean(FRAGMENT_TYPE)
    }

    /**
     * Read once when the fragment is constructed; it can be null, so every field access goes
     * through ?. and nullToStr.
     */
    private var mConfigData: ConfigData? = DataCenter.getInstance().configData

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    /**
     * Builds rows only for values that are present, e.g. help mode with both QQ and hotline set
     * gives three rows (chat, QQ, hotline), while non-help mode with only a hotline gives one row.
     */
    override fun reqHttpData() {
        // The list is rebuilt in full on every refresh, so paging always restarts from the first
        // page.
        mPageIndex = PAGE_START
        val list: ArrayList<FoundEntity> = ArrayList()
        if (isHelp) {
            list.add(
                FoundEntity(
                    "在线客服",
                    StringUtils.nullToStr(mConfigData?.service_time), ""
                )
            )
        }
        if (EmptyUtils.isNotEmpty(mConfigData?.qq)) {
            list.add(
                FoundEntity(
                    "客服QQ",
                    StringUtils.nullToStr(mConfigData?.service_time), StringUtils.nullToStr(mConfigData?.qq)
                )
            )
        }
        if (EmptyUtils.isNotEmpty(mConfigData?.service_tel)) {
            list.add(
                FoundEntity(
                    "客服热线",
                    StringUtils.nullToStr(mConfigData?.service_time), StringUtils.nullToStr(mConfigData?.service_tel)
                )
            )
        }
        // With no help row and neither QQ nor hotline present, null is passed instead of the built
        // list; otherwise the list is shown and load-more is ended because every row fits on this
        // one page.
        if (EmptyUtils.isEmpty(mConfigData?.qq.plus(mConfigData?.service_tel)) && isHelp.not()) {
            doRightLogic(null)
        } else {
            doRightLogic(list)
            mCommonAdapter.loadMoreEnd(true)
        }
    }

    override fun initAdapter(): ServiceItemAdapter {
        return ServiceItemAdapter(R.layout.item_list_service)
    }

    /**
     * No presenter is created; the fragment itself is its BaseView.
     */
    override fun createPresenterInstance(): Nothing? = null

    override fun setLoadHolder() {
        // The loading and empty states are attached to the refresh layout rather than the whole
        // fragment view.
        configLoadSir(smartRefreshLayout as View, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(R.string.string_service)
        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.bg_color))
        // Actions are picked by row index, so they only match the intended row while reqHttpData
        // keeps its add order.
        mCommonAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.data?.get(position) as FoundEntity
            if (isHelp) {
                when (position) {
                    // Opens a peer-to-peer chat screen on top of this fragment.
                    0 -> start(SingleChatFragment.instance("在线客服", "m999", SessionTypeEnum.P2P, true))
                    1 -> {
                        //复制
                        if (!EmptyUtils.isEmpty(item.cover)) {
                            // The copied text and its clip label are both the row's cover value,
                            // which is the QQ number or phone number given to FoundEntity.
                            val cm = ClipData.newPlainText(item.cover, item.cover)
                            val clipboardManager = _mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboardManager.primaryClip = cm
                            showToastMsg(getString(R.string.string_copy_success))
                        }
                    }
                    2 -> {
                        if (!EmptyUtils.isEmpty(item.cover)) {
                            val commonDialog = CommonDialog.newInstance(_mActivity)
                            // Confirming dismisses the dialog first and then opens the dialer;
                            // cancelling or touching outside does nothing else.
                            val dialog = commonDialog
                                .setCanceledOnTouchOutside(true)
                                .setTitleText(getString(R.string.string_tips))
                                .setContentText(
                                    String.format(
                                        getString(R.string.string_tip_receive_content),
                                        mConfigData?.service_tel
                                    )
                                )
                                .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                                .setCancelText(getString(R.string.string_cancel))
                                .setSubmitText(getString(R.string.string_call))
                                .setSubmit {
                                    commonDialog.dismiss()
                                    // ACTION_DIAL only pre-fills the dialer and does not place the
                                    // call, so no call permission is needed.
                                    val intent = Intent(
                                        Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + mConfigData?.service_tel)
                                    )
                                    // The new-task flag lets the dialer start as its own task.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    _mActivity.startActivity(intent)
                                }
                            dialog.show(childFragmentManager, "tips")
                        }
                    }
                }
            } else {
                // Without the chat row, each action sits one position earlier: 0 copies and 1
                // offers to dial.
                when (position) {
                    0 -> {
                        if (!EmptyUtils.isEmpty(item.cover)) {
                            val cm = ClipData.newPlainText(item.cover, item.cover)
                            val clipboardManager = _mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboardManager.primaryClip = cm
                            showToastMsg(getString(R.string.string_copy_success))
                        }
                    }
                    1 -> {
                        if (!EmptyUtils.isEmpty(item.cover)) {
                            val commonDialog = CommonDialog.newInstance(_mActivity)
                            val dialog = commonDialog
                                .setCanceledOnTouchOutside(true)
                                .setTitleText(getString(R.string.string_tips))
                                .setContentText(
                                    String.format(
                                        getString(R.string.string_tip_receive_content),
                                        mConfigData?.service_tel
                                    )
                                )
                                .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                                .setCancelText(getString(R.string.string_cancel))
                                .setSubmitText(getString(R.string.string_call))
                                .setSubmit {
                                    commonDialog.dismiss()
                                    val intent = Intent(
                                        Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + mConfigData?.service_tel)
                                    )
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    _mActivity.startActivity(intent)
                                }
                            dialog.show(childFragmentManager, "tips")
                        }
                    }
                }
            }
        }
    }

    companion object {
        val FRAGMENT_TYPE: String = "FRAGMENT_TYPE"
        /**
         * The flag is stored under FRAGMENT_TYPE, which is the key getExtrasData reads back.
         */
        fun instance(isHelp: Boolean): ServiceListFragment {
            val fragment = ServiceListFragment()
            val bundle = Bundle()
            bundle.putBoolean(FRAGMENT_TYPE, isHelp)
            fragment.arguments = bundle
            return fragment
        }
    }
}
