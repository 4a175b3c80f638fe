/*
 * Shows the SMS package screen: once the enter animation ends it asks the presenter for package
 * data, then fills in the description text, the remaining count and a non-scrolling price list.
 * Tapping an item's child view opens a bottom dialog of payment channels. The chosen channel goes
 * back to the presenter through payment, whose order arrives in payResult and is handed to PayUtil
 * as WeChat or Alipay parameters. The static Listener reports the outcome; on success it returns a
 * result bundle and pops this fragment.
 */
package com.garmeto.ui.tab_five.mine

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.widget.BottomDialogFragment
import com.shareutil.PayUtil
import com.shareutil.pay.AliPayParamsBean
import com.shareutil.pay.PayListener
import com.shareutil.pay.WXPayParamsBean
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.PriceData
import com.garmeto.http.entity.SMSDetailData
import com.garmeto.http.entity.SMSPayDetailData
import com.garmeto.http.entity.WxPayData
import com.garmeto.mvp.Contract
import com.garmeto.mvp.SMSPresenterImpl

import java.lang.ref.WeakReference

/**
 * 短信套餐界面
 */
class DuanXinPayFragment : BaseFragment<Contract.SMSView, SMSPresenterImpl>(), Contract.SMSView {

    override fun createPresenterInstance(): SMSPresenterImpl = SMSPresenterImpl()

    override fun getResourceId(): Int = R.layout.fragment_duanxin_pay

    override fun doLogicFunc() {
        setTitle(R.string.string_duanxin)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        // The load starts here rather than in doLogicFunc, so data is requested only after the
        // transition; the reply arrives in resultPriceData.
        mPresenter?.smsPay()
    }


    override fun resultPriceData(result: SMSPayDetailData?) {
        // A null reply leaves the screen as laid out, with no text or list filled in.
        if (result != null) {

            setTextData(result)

            setRecyclerView(result.sms_list)

        }
    }

    override fun resultDetailData(result: SMSDetailData?) {
    }

    override fun payResult(result: WxPayData?, aliResult: String?) {
        // Only when both the WeChat data and the Alipay string are empty is the order treated as
        // failed; otherwise the progress dialog is left for Listener to dismiss.
        if (EmptyUtils.isEmpty(result) && EmptyUtils.isEmpty(aliResult)) {
            showToastMsg(getString(R.string.string_create_order_failed))
            dismissProgressDialog()
        } else {
            // WeChat data wins when both are present; Alipay is used only if WxPayData is empty.
            if (EmptyUtils.isNotEmpty(result)) {
                val wxPayParamsBean = WXPayParamsBean()
                if (result != null) {
                    wxPayParamsBean.appid = result.appid
                    wxPayParamsBean.nonceStr = result.noncestr
                    // Backticks are needed because package is a Kotlin keyword.
                    wxPayParamsBean.packageValue = result.`package`
                    wxPayParamsBean.partnerid = result.partnerid
                    wxPayParamsBean.prepayId = result.prepayid
                    wxPayParamsBean.sign = result.sign
                    wxPayParamsBean.timestamp = result.timestamp
                }
                // 2: WeChat pay
                PayUtil.pay(_mActivity, 2, wxPayParamsBean, Listener(this))
            } else if (EmptyUtils.isNotEmpty(aliResult)) {
                val aliPayParamsBean = AliPayParamsBean()
                // The whole Alipay string is passed unchanged as the order info.
                aliPayParamsBean.orderInfo = aliResult
                // 1: Alipay
                PayUtil.pay(_mActivity, 1, aliPayParamsBean, Listener(this))
            }
        }
    }

    private fun setRecyclerView(list: List<PriceData>?) {
        view.findViewById<RecyclerView>(R.id.view_pay_type).apply {
            // Vertical scrolling is turned off in the layout manager itself, so the list does not
            // scroll on its own.
            layoutManager = object : LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean = false
            }
            isFocusable = false
        }

        // A new adapter replaces the old one each time price data is delivered.
        mAdapter = PayItemAdapter(R.layout.item_list_pay_type, list)
        mAdapter?.bindToRecyclerView(view.findViewById(R.id.view_pay_type))
        mAdapter?.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.data[position] as PriceData
            // The tapped PriceData's id identifies the package to pay for in checkPayType.
            checkPayType(item.id)
        }
    }

    private fun checkPayType(id: String) {
        val bottomDialogFragment = BottomDialogFragment()
        // The dialog is shown before its items are added.
        bottomDialogFragment.show(childFragmentManager, "payType")
        val configData = DataCenter.getInstance().configData
        // With isweixin "1", Alipay (id 1) is first and WeChat (id 2) last. Any other value, or
        // null configData, offers Alipay alone.
        if (configData?.isweixin == "1") {
            bottomDialogFragment.addItem(1, getString(R.string.string_ali_pay), -1, BottomDialogFragment.ITEMPOSITION.FIRST)
            bottomDialogFragment.addItem(2, getString(R.string.string_wx_pay), -1, BottomDialogFragment.ITEMPOSITION.LAST)
        } else {
            bottomDialogFragment.addItem(1, getString(R.string.string_ali_pay), -1, BottomDialogFragment.ITEMPOSITION.ALL)
        }
        bottomDialogFragment.clickBack = object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                // The dialog item id (1 or 2) is sent as a string, along with the fixed "3" and
                // the package id.
                mPresenter?.payment(itemId.toString(), "3", id)
            }
        }
    }

    private fun setTextData(result: SMSPayDetailData) {
        // Literal backslash-r-backslash-n sequences in sms_desc become real line breaks. An empty
        // description falls back to the default content string.
        view.findViewById<TextView>(R.id.tv_describe).text = SpannableStringUtils.getBuilder(getString(R.string.string_duanxin_Service_describe) + "\n\n")
                .setBold().append(if (EmptyUtils.isNotEmpty(result.sms_desc))
            result.sms_desc.replace("\\r\\n", "\r\n") else getString(R.string.string_duanxin_Service_describe_content)).create()

        view.findViewById<TextView>(R.id.tv_left_count).text =
                SpannableStringUtils.getBuilder(getString(R.string.string_total_left_duanxin))
                        .append(result.sms_count)
                        .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.red))
                        .append(getString(R.string.string_times))
                        .create()
    }

    class Listener
    /**
     * A nested class, not inner, so it has no hidden outer reference. The fragment is held only
     * weakly, so every callback does nothing once the fragment is collected.
     */
    constructor(wefFragment: DuanXinPayFragment) : PayListener() {
        private var wefFragment: WeakReference<DuanXinPayFragment> = WeakReference(wefFragment)

        override fun paySuccess() {
            wefFragment.get()?.dismissProgressDialog()
            // Each get() is null-checked on its own because the fragment may be collected between
            // calls. The empty-string fallback covers a null getString.
            wefFragment.get()?.showToastMsg(wefFragment.get()?.getString(R.string.string_pay_success) ?: "")
            val bundle = Bundle()
            bundle.putBoolean("RESULT_DATA", true)
            // -1 equals Activity.RESULT_OK; the caller receives RESULT_DATA true before this
            // fragment is popped.
            wefFragment.get()?.setFragmentResult(-1, bundle)
            wefFragment.get()?.pop()
        }

        // Failure and cancel only close the dialog and show a toast; the fragment stays open.
        override fun payFailed(e: Exception?) {
            wefFragment.get()?.dismissProgressDialog()
            wefFragment.get()?.showToastMsg(wefFragment.get()?.getString(R.string.string_pay_failed) ?: "")
        }

        override fun payCancel() {
            wefFragment.get()?.dismissProgressDialog()
            wefFragment.get()?.showToastMsg(wefFragment.get()?.getString(R.string.string_pay_cancel) ?: "")
        }
    }

    /**
     * Stays null until the first price data builds the list.
     */
    private var mAdapter: PayItemAdapter? = null
}
