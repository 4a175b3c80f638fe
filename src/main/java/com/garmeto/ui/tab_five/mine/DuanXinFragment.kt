/*
 * Shows the SMS service screen for one target user id. The id arrives through the fragment
 * arguments, and the presenter loads that user's SMS details once the enter animation ends. The
 * result fills the description, name, avatar, badge and send view. Sending goes back through the
 * presenter with the same id and the typed text, but only when the loaded count is not the string
 * "0". The add-count label opens DuanXinPayFragment to buy more.
 */
package com.garmeto.ui.tab_five.mine

import android.os.Bundle
import android.view.View
import com.common.base.BaseFragment
import com.common.listener.OnOnceClickListener
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.garmeto.R
import com.garmeto.http.entity.SMSDetailData
import com.garmeto.http.entity.SMSPayDetailData
import com.garmeto.http.entity.WxPayData
import com.garmeto.manager.StatusBean
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.mvp.Contract
import com.garmeto.mvp.SMSPresenterImpl
import com.garmeto.ui.tab_one.PersonDetailFragment
import kotlinx.android.synthetic.main.fragment_duanxin.*

/**
 * 短信服务
 */
class DuanXinFragment : BaseFragment<Contract.SMSView, SMSPresenterImpl>(), Contract.SMSView {

    // Target user id. It stays empty if the fragment was made without instance() or the argument
    // is missing, and is then passed as an empty string to getSmsDetail and smsSubmit.
    private var mBuid: String = ""

    override fun createPresenterInstance(): SMSPresenterImpl {
        return SMSPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_duanxin
    }

    override fun getExtrasData(bundle: Bundle) {
        mBuid = bundle.getString(EXTRA_DATA, "")
    }

    override fun doLogicFunc() {
        setTitle(R.string.string_duanxin)
        iv_more.visibility = View.GONE
        ev_content.setCountView(tv_count, 100, getString(R.string.string_input_count))

        tv_add_count.attachClickListener()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Loading waits until the enter animation has finished. Because mPresenter is called with
        // ?., no request is made while it is null.
        mPresenter?.getSmsDetail(mBuid)
    }

    override fun resultPriceData(result: SMSPayDetailData?) {
    }

    override fun resultDetailData(result: SMSDetailData?) {
        // A null result is ignored, leaving the screen as laid out. Otherwise the send view is
        // bound with 1 and the remaining count as it arrived.
        if (result != null) {
            setTextData(result)
            view_send.bindViewData(1, result.sms_count)
        }
    }

    private fun setTextData(result: SMSDetailData) {
        val text = SpannableStringUtils.getBuilder(getString(R.string.string_duanxin_Service_describe) + "\n\n")
                .setBold()
                .append(
                        if (EmptyUtils.isNotEmpty(result.sms_desc)) {
                            // The server text may contain the two-character escapes backslash-r
                            // and backslash-n. They are turned into a real line break, so a
                            // description with that escape between two sentences shows them on two
                            // lines. An empty sms_desc falls back to the built-in description.
                            result.sms_desc.replace("\\r\\n", "\r\n")
                        } else {
                            getString(R.string.string_duanxin_Service_describe_content)
                        }
                )
                .create()
        tv_describe.text = text
        tv_name.text = StringUtils.nullToStr(result.name)
        ImageLoader.loadNormal(iv_avatar, result.photo)
        // vip is compared as a string, so only exactly "1" adds the PLUS icon. Nothing here
        // removes the icon if a later result is not vip.
        if (result.vip == "1") {
            //plus
            view_certify_type.addIcon(StatusBean.CertifyType.PLUS, view_certify_type)
        }
        tv_information.text = result.userInfo
        // The listener captures this result, so the count check uses the count from the latest
        // binding until resultDetailData runs again. If btnSend is null, no listener is set and
        // sending is not possible.
        view_send.btnSend?.setOnClickListener(object : OnOnceClickListener() {
            override fun onOnceClick(v: View?) {
                // The comparison is by string: "0" blocks sending with a toast, and any other text
                // goes on to submit.
                if (result.sms_count == "0") {
                    showToastMsg(getString(R.string.string_left_count_not_enough))
                } else {
                    mPresenter?.smsSubmit(mBuid, ev_content.text.toString())
                }
            }
        })
    }

    override fun payResult(result: WxPayData?, aliResult: String?) {
    }

    override fun onViewClicked(view: View) {
        when (view) {
            tv_add_count -> {
                // Opens the purchase screen without passing mBuid to it.
                start(DuanXinPayFragment())
            }
            iv_avatar -> {
                start(PersonDetailFragment())
            }
        }
    }

    companion object {

        private const val EXTRA_DATA = "EXTRA_DATA"

        /**
         * Stores bUid under EXTRA_DATA so that getExtrasData can read it back into mBuid when the
         * fragment starts.
         */
        fun instance(bUid: String): DuanXinFragment {
            val fragment = DuanXinFragment()
            val args = Bundle()
            args.putString(EXTRA_DATA, bUid)
            fragment.arguments = args
            return fragment
        }
    }
}
