/*
 * Shows the membership purchase screen. Once the enter animation ends it asks the presenter for
 * membership data, which comes back through resultData and fills the header, the service and
 * safety texts, a banner and a list of price options. Tapping a price option opens a bottom dialog
 * of payment methods, and the chosen method goes to the presenter's payment call. The presenter
 * answers through payResult, which hands WeChat parameters or an Alipay order string to PayUtil;
 * the nested Listener reports the outcome back through a weak reference to the fragment.
 */
package com.garmeto.ui.tab_five.mine

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.shareutil.PayUtil
import com.shareutil.pay.AliPayParamsBean
import com.shareutil.pay.PayListener
import com.shareutil.pay.WXPayParamsBean
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.PlusList
import com.garmeto.http.entity.PlusPayData
import com.garmeto.http.entity.PriceData
import com.garmeto.http.entity.WxPayData
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.mvp.Contract
import com.garmeto.mvp.PlusPayPresenterImpl
import com.garmeto.ui.tabcommon.BannerPlusItemAdapter
import com.garmeto.ui.tabcommon.BaseUrlFragment

import kotlinx.android.synthetic.main.fragment_plus_pay.*

import java.lang.ref.WeakReference

/**
 * 会员VIP
 */
class PlusPayFragment : BaseFragment<Contract.PlusPayView, PlusPayPresenterImpl>(), Contract.PlusPayView {
    /**
     * Adapter of the price list; a new one replaces it each time setRecyclerView runs.
     */
    private var mAdapter: PayItemAdapter? = null

    override fun createPresenterInstance(): PlusPayPresenterImpl {
        return PlusPayPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_plus_pay
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The membership request starts here rather than in doLogicFunc, so resultData runs only
        // after the enter transition has finished.
        mPresenter?.buyVip()
    }

    override fun doLogicFunc() {
        setTitle(R.string.string_plus)
    }

    private fun setUserData(result: PlusPayData) {
        ImageLoader.loadNormal(iv_avatar, result.photo, R.mipmap.image_default)
        // Only the exact string "1" counts as a member; any other value, null included, takes the
        // non-member branch with fixed texts.
        if (result.isvip == "1") {
            tv_name.text = getString(R.string.string_plus_opend)
            tv_information.text = StringUtils.nullToStr(result.name)
            // With no exp_day only exp_time is shown; otherwise exp_day sits on its own line above
            // exp_time, with red set right after that segment.
            if (EmptyUtils.isEmpty(result.exp_day)) {
                tv_time.text = StringUtils.nullToStr(result.exp_time)
            } else {
                val sString = SpannableStringUtils.getBuilder(StringUtils.nullToStr(result.exp_day) + "\n")
                        .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.red))
                        .append(StringUtils.nullToStr(result.exp_time))
                        .create()
                tv_time.text = sString
            }
        } else {
            tv_name.text = getString(R.string.string_plus_not_open)
            tv_information.text = getString(R.string.string_plus_open_tips)
            tv_time.text = getString(R.string.string_plus_not_vip)
        }
        //服务描述
        setDescribe(result)
    }

    //设置描述
    private fun setDescribe(result: PlusPayData) {
        // Server text carries literal backslash-r-backslash-n pairs, and replace turns each pair
        // into a real line break; an empty vip_desc falls back to the string resource.
        val desc = SpannableStringUtils.getBuilder(getString(R.string.string_plus_Service_describe) + "\n\n").setBold()
                .append(if (EmptyUtils.isNotEmpty(result.vip_desc)) result.vip_desc.replace("\\r\\n", "\r\n") else getString(R.string.string_plus_Service_describe_content))
                .create()
        tv_describe.text = desc
        // Built in order: a bold heading, color_desc in red (or a default tip), safe_desc (or a
        // default), then a larger underlined clickable "more" link. Server texts get extra
        // trailing newlines that the fallbacks do not.
        val safe = SpannableStringUtils.getBuilder(getString(R.string.string_plus_safety_describe) + "\n\n").setBold()
                .append((if (EmptyUtils.isNotEmpty(result.color_desc)) result.color_desc.replace("\\r\\n", "\r\n") + "\n" else getString(R.string.string_plus_safety_describe_tips)))
                .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.red))
                .append((if (EmptyUtils.isNotEmpty(result.safe_desc)) result.safe_desc.replace("\\r\\n", "\r\n") + "\n\n" else getString(R.string.string_plus_safety_describe_content)))
                .append(getString(R.string.string_plus_safety_describe_more)).setProportion(1.1f)
                .setUnderline().setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // result is captured by the span, so the link opens the safe_url of the
                        // data that built this text.
                        start(BaseUrlFragment.instance(result.safe_url, "安全提示"))
                    }
                })
                .create()
        tv_safety.text = safe
        // Without LinkMovementMethod the ClickableSpan above would not receive taps.
        tv_safety.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * Banner
     */
    private fun setBanner(list: List<PlusList>) {
        val bannerAdapter = BannerPlusItemAdapter(R.layout.item_list_plus_bannar, true, _mActivity, list)
        banner.setAdapter(bannerAdapter)
        // Every banner item opens the same list screen; adapter, view and position are not used.
        bannerAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position -> start(PlusBannerListFragment()) }
        // Autoplay starts 200 ms after the adapter is set, posted on the banner itself.
        banner.postDelayed({ banner.setPlaying(true) }, 200)
    }

    private fun setRecyclerView(list: List<PriceData>) {
        // Vertical scrolling is turned off so this list does not scroll on its own inside the
        // page.
        view_pay_type.layoutManager = object : LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        view_pay_type.isFocusable = false
        mAdapter = PayItemAdapter(R.layout.item_list_pay_type, list)
        mAdapter?.bindToRecyclerView(view_pay_type)
        // Reacts to clicks on child views of a row, not the row itself; the tapped item's id
        // selects the price.
        mAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, _, position ->
            val data = adapter.data[position] as PriceData
            checkPayType(data.id)
        }
    }


    //检查支付类型
    private fun checkPayType(id: String) {
        val instance = BottomDialogFragment()
        instance.show(childFragmentManager, "payType")
        val config = DataCenter.getInstance().configData
        // WeChat is offered only when the config's isweixin is exactly "1"; with no config data
        // only Alipay appears, marked as the single item.
        if (config?.isweixin == "1") {
            // Item ids 1 and 2 are passed on unchanged as the payment type: 1 for Alipay, 2 for
            // WeChat.
            instance.addItem(1, getString(R.string.string_ali_pay), -1, BottomDialogFragment.ITEMPOSITION.FIRST)
            instance.addItem(2, getString(R.string.string_wx_pay), -1, BottomDialogFragment.ITEMPOSITION.LAST)
        } else {
            instance.addItem(1, getString(R.string.string_ali_pay), -1, BottomDialogFragment.ITEMPOSITION.ALL)
        }
        instance.setClickBack(object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                // Arguments are the payment type, a fixed "2" and the chosen price id.
                mPresenter?.payment(itemId.toString(), "2", id)
            }
        })
    }

    override fun resultData(result: PlusPayData?) {
        if (result == null) {
            return
        }
        //头部、描述
        setUserData(result)
        if (EmptyUtils.isNotEmpty(result.pluslist)) {
            //banner
            setBanner(result.pluslist)
            ViewUtils.setViewVisible(true, banner)
        } else {
            ViewUtils.setViewVisible(false, banner)
        }
        if (EmptyUtils.isNotEmpty(result.viplist)) {
            //价格类型
            setRecyclerView(result.viplist)
            ViewUtils.setViewVisible(true, view_pay_type)
        } else {
            ViewUtils.setViewVisible(false, view_pay_type)
        }
    }

    override fun payResult(result: WxPayData?, aliResult: String?) {
        // Both empty means no order was created, so the progress dialog is closed here because no
        // payment callback will come.
        if (EmptyUtils.isEmpty(result) && EmptyUtils.isEmpty(aliResult)) {
            showToastMsg(getString(R.string.string_create_order_failed))
            dismissProgressDialog()
            return
        }
        // When both are present WeChat wins and the Alipay string is ignored.
        if (EmptyUtils.isNotEmpty(result)) {
            val payParams = WXPayParamsBean()
            if (result != null) {
                payParams.appid = result.appid
                payParams.nonceStr = result.noncestr
                payParams.packageValue = result.`package`
                payParams.partnerid = result.partnerid
                payParams.prepayId = result.prepayid
                payParams.sign = result.sign
                payParams.timestamp = result.timestamp
            }
            //微信支付
            PayUtil.pay(_mActivity, 2, payParams, Listener(this))
        } else if (EmptyUtils.isNotEmpty(aliResult)) {
            val payAliParams = AliPayParamsBean()
            payAliParams.orderInfo = aliResult
            //支付宝支付
            PayUtil.pay(_mActivity, 1, payAliParams, Listener(this))
        }
    }

    /**
     * Kept as a nested class holding only a WeakReference, so a pending payment callback does not
     * keep the fragment alive; each call re-reads get() and is skipped once the fragment is gone.
     */
    class Listener(wefFragment: PlusPayFragment) : PayListener() {
        private val wefFragment: WeakReference<PlusPayFragment> = WeakReference(wefFragment)

        override fun paySuccess() {
            wefFragment.get()?.dismissProgressDialog()
            // The VIP flag in DataCenter is set even if the fragment has already been collected.
            DataCenter.getInstance().setIsVip("1")
            wefFragment.get()?.showToastMsg(wefFragment.get()?.getString(R.string.string_pay_success) ?: "")
            val bundle = Bundle()
            bundle.putBoolean("RESULT_DATA", true)
            // Result code -1 with RESULT_DATA true tells the screen that opened this one that the
            // purchase succeeded, and pop then closes this screen.
            wefFragment.get()?.setFragmentResult(-1, bundle)
            wefFragment.get()?.pop()
        }

        /**
         * The exception is not inspected; the user only sees a generic failure toast.
         */
        override fun payFailed(e: Exception?) {
            wefFragment.get()?.dismissProgressDialog()
            wefFragment.get()?.showToastMsg(wefFragment.get()?.getString(R.string.string_pay_failed) ?: "")
        }

        /**
         * Cancel only closes the progress dialog and shows a toast; the screen stays open so
         * another option can be chosen.
         */
        override fun payCancel() {
            wefFragment.get()?.dismissProgressDialog()
            wefFragment.get()?.showToastMsg(wefFragment.get()?.getString(R.string.string_pay_cancel) ?: "")
        }

    }
}
