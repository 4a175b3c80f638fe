/*
 * Runs a real-name certification payment screen. Setup registers a load-state service over
 * refreshLayout, shows loading and asks the presenter for certification data, which returns
 * through certifyResult to fill the views or show an error state. Once the enter animation ends,
 * overscrolling the header fades the navigation bar out, and scrolling the content fades a white
 * bar in. The pay button opens a bottom dialog of payment options; the chosen id goes to the
 * presenter's payment, whose answer comes back in payResult and is handed to PayUtil with a
 * Listener that holds this fragment weakly.
 */
package com.garmeto.ui.tabcommon.login_register_forget

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.view.View

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.NetworkUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.widget.BottomDialogFragment
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.shareutil.PayUtil
import com.shareutil.pay.AliPayParamsBean
import com.shareutil.pay.PayListener
import com.shareutil.pay.WXPayParamsBean
import com.garmeto.MainActivity
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.CertifyPayData
import com.garmeto.http.entity.WxPayData
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.mvp.CertifyPayPresenterImpl
import com.garmeto.mvp.Contract
import com.garmeto.ui.tabcommon.ServiceListFragment
import com.garmeto.widget.loadsir.ErrorCallback
import com.garmeto.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_card_certify_pay.*

import java.lang.ref.WeakReference

class CertifyPayFragment : BaseFragment<Contract.CertifyPayView, CertifyPayPresenterImpl>(), Contract.CertifyPayView {

    // scrollview 移动的距离
    private var mScrollY = 0

    private var mOffset = 0

    override fun createPresenterInstance() = CertifyPayPresenterImpl()

    override fun getResourceId() = R.layout.fragment_card_certify_pay

    /**
     * mLoadService is registered before anything else because statusError shows its callbacks
     * through it; a null service would make those calls do nothing.
     */
    override fun doLogicFunc() {
        mLoadService = mLoadSir.register(refreshLayout)
        statusLoading()

        navigation.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        handleTitle(true)
        mPresenter?.certification()
        attachClickListener(btn_pay)
    }

    /**
     * Scroll handling and the other click targets are wired only after the enter animation has
     * finished.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        scroll()
        setListener()
    }

    /**
     * A null result leaves every view unchanged; a missing price is shown as "0".
     */
    private fun setViewData(data: CertifyPayData?) {
        if (data != null) {
            tv_price.text = String.format(getString(R.string.string_certify_price),
                    StringUtils.nullToStr(data.oprice, "0"))
            btn_pay.text = String.format(getString(R.string.string_certify_new_price),
                    StringUtils.nullToStr(data.price, "0"))

            // Builds a bold heading, a blank line, then the explanation text, which becomes empty
            // when null.
            val style = SpannableStringUtils.getBuilder(getString(R.string.string_price_describe))
                    .setBold()
                    .append("\n\n")
                    .append(StringUtils.nullToStr(data.explain))
                    .create()
            tv_describe.text = style
            tv_text.text = data.title
            view_recommend.bindViewData(data.matching_num, data.auth_num)
            view_recommend.setRecyclerViewData(data.matching_lists, data.auth_lists)

            ImageLoader.loadNormal(iv_banner, data.img)
        }
    }

    private fun setListener() {
        attachClickListener(btn_pay)
        attachClickListener(tv_service)
        attachClickListener(tv_right)
    }

    /**
     * true gives white icons for the transparent bar over the banner; false gives gray and black
     * once the bar is mostly white.
     */
    private fun handleTitle(normal: Boolean) {
        setTitle(R.string.string_certify_real_name)
        if (normal) {
            iv_back.setImageResource(R.mipmap.icon_back_white)
            tv_title.setTextColor(Color.WHITE)
        } else {
            iv_back.setImageResource(R.mipmap.icon_back_gray)
            tv_title.setTextColor(ContextCompat.getColor(_mActivity, R.color.black))
        }
    }

    private fun scroll() {
        // Refresh is disabled, so dragging the header only fades the bar: alpha = 1 - min(percent,
        // 1), so percent 0.4 gives 0.6 and any percent of 1 or more gives 0; release hides it
        // fully.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                mOffset = offset / 2
                navigation.alpha = 1 - Math.min(percent, 1f)
            }

            override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
                navigation.alpha = 0f
            }
        })
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            private val h = DensityUtil.dp2px(120f)
            // White with its alpha byte cleared, so a computed alpha can be ORed into the top
            // byte.
            private val color = ContextCompat.getColor(_mActivity, R.color.white) and 0x00ffffff
            private var lastScrollY = 0

            // Updates run only while the previous event was below h. Once past h the bar stays
            // opaque until the first event after scrolling back below h, because lastScrollY keeps
            // the raw scrollY while the block is skipped. Example: if h came to 360 px, scrollY
            // 180 gives alpha 180*255/360 = 127 (half-transparent white), and since 180 is not
            // below 180 the title turns gray.
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                var lScrollY = scrollY
                //用变量判断是否已超过最大高度，已超过则不再滑动，并且不要重复赋值，减少不必要的工作，以提升性能
                if (lastScrollY < h) {
                    lScrollY = Math.min(h, lScrollY)
                    mScrollY = if (lScrollY > h) h else lScrollY

                    handleTitle(mScrollY < h / 2)
                    //注意这里将颜色的透明度与透明度百分比关联了起来，这样颜色就会被还原回来。
                    navigation.setBackgroundColor(lScrollY * 255 / h shl 24 or color)
                }
                lastScrollY = lScrollY
            }
        })
        // The bar starts fully transparent until the first scroll event.
        navigation.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onViewClicked(view: View) {
        when (view) {
            btn_pay -> {
                checkPayType()
            }
            tv_service -> {
                start(ServiceListFragment())
            }
            tv_right -> {
                // Tapping the right title view shows its own text as a toast.
                showToastMsg(tv_right.text.toString())
            }
        }
    }


    /**
     * Any empty result, including null, switches to the error or timeout state instead of the
     * content.
     */
    override fun certifyResult(result: CertifyPayData?) {
        if (EmptyUtils.isNotEmpty(result)) {
            statusContent()
            setViewData(result)
        } else {
            statusError()
        }
    }

    /**
     * Item id 1 is Alipay and 2 is WeChat Pay, matching the type codes in payResult. WeChat is
     * offered only when the config's isweixin is "1"; a null config leaves a single Alipay item
     * drawn with position ALL.
     */
    private fun checkPayType() {
        val bottomDialogFragment = BottomDialogFragment()
        bottomDialogFragment.show(childFragmentManager, "payType")
        val configData = DataCenter.getInstance().configData
        if (configData?.isweixin == "1") {
            bottomDialogFragment.addItem(1, getString(R.string.string_ali_pay), -1,
                    BottomDialogFragment.ITEMPOSITION.FIRST)
            bottomDialogFragment.addItem(2, getString(R.string.string_wx_pay), -1,
                    BottomDialogFragment.ITEMPOSITION.LAST)
        } else {
            bottomDialogFragment.addItem(1, getString(R.string.string_ali_pay), -1,
                    BottomDialogFragment.ITEMPOSITION.ALL)
        }

        bottomDialogFragment.setClickBack(object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                // The tapped id is passed as a string; the presenter's answer arrives in
                // payResult.
                mPresenter?.payment(itemId.toString(), "1")
            }

        })
    }

    /**
     * If both answers are empty, the order failed and the progress dialog is closed. If both are
     * present, the WeChat data wins because its branch is checked first.
     */
    override fun payResult(result: WxPayData?, aliResult: String?) {
        if (EmptyUtils.isEmpty(result) && EmptyUtils.isEmpty(aliResult)) {
            showToastMsg(getString(R.string.string_create_order_failed))
            dismissProgressDialog()
        } else if (EmptyUtils.isNotEmpty(result)) {
            val payParams = WXPayParamsBean()
            // Copies the server's WeChat fields one by one into the bean PayUtil expects; package
            // needs backticks because it is a Kotlin keyword.
            result?.run {
                payParams.appid = appid
                payParams.nonceStr = noncestr
                payParams.packageValue = `package`
                payParams.partnerid = partnerid
                payParams.prepayId = prepayid
                payParams.sign = sign
                payParams.timestamp = timestamp
            }
            // 2: 微信支付
            PayUtil.pay(_mActivity, 2, payParams, Listener(this))
        } else if (EmptyUtils.isNotEmpty(aliResult)) {
            val params = AliPayParamsBean()
            params.orderInfo = aliResult
            // 1: 支付宝支付
            PayUtil.pay(_mActivity, 1, params, Listener(this))
        }
    }


    /**
     * With a working network the failure is shown as an error page, otherwise as a timeout page.
     */
    override fun statusError() {
        if (NetworkUtils.isWorked(_mActivity))
            mLoadService?.showCallback(ErrorCallback::class.java)
        else
            mLoadService?.showCallback(TimeoutCallback::class.java)
    }

    /**
     * The fragment is held weakly so a pending payment callback does not keep it alive; once it is
     * collected, every callback does nothing.
     */
    class Listener(wefFragment: CertifyPayFragment) : PayListener() {
        private var wefFragment: WeakReference<CertifyPayFragment> = WeakReference(wefFragment)

        /**
         * On success, after the toast, opens MainActivity, finishes the current activity after its
         * transition and pops this fragment; each get() re-reads the reference, so later steps are
         * skipped if it clears midway.
         */
        override fun paySuccess() {
            wefFragment.get()?.dismissProgressDialog()
            wefFragment.get()?.showToastMsg(wefFragment.get()?.getString(R.string.string_pay_success) ?: "")
            wefFragment.get()?.startActivity(Intent(wefFragment.get()?._mActivity, MainActivity::class.java))
            wefFragment.get()?._mActivity?.let { ActivityCompat.finishAfterTransition(it) }
            wefFragment.get()?.pop()
        }

        /**
         * The exception is not inspected; every failure shows the same message.
         */
        override fun payFailed(e: Exception?) {
            wefFragment.get()?.dismissProgressDialog()
            wefFragment.get()?.showToastMsg(wefFragment.get()?.getString(R.string.string_pay_failed) ?: "")
        }

        /**
         * A cancel only closes the progress dialog and shows a toast, leaving the screen open for
         * another try.
         */
        override fun payCancel() {
            wefFragment.get()?.dismissProgressDialog()
            wefFragment.get()?.showToastMsg(wefFragment.get()?.getString(R.string.string_pay_cancel) ?: "")
        }

    }

}
