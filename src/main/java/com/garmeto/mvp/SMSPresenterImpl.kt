/*
 * Presenter for a paid messaging flow: it loads the price list, starts an Alipay or WeChat
 * payment, loads message details for a user and submits a message. Each call builds
 * CommonSubscriber listeners, issues the request through MemberMethod, CommonMethod or IndexMethod
 * and registers the subscribers with disposeManager. Results go back through mView, with null
 * standing for failure in the data callbacks.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.SMSDetailResponse
import com.garmeto.http.entity.SMSPayDetailResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.entity.WxPayResponse
import com.garmeto.http.method.CommonMethod
import com.garmeto.http.method.IndexMethod
import com.garmeto.http.method.MemberMethod

class SMSPresenterImpl : Contract.SMSPresenter() {
    /**
     * A reply with result "1" delivers its data to resultPriceData; an error or any other result
     * delivers null.
     */
    override fun smsPay() {
        val subScriber = CommonSubscriber<SMSPayDetailResponse>(object : CommonSubscriber.SubscriberListener<SMSPayDetailResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.resultPriceData(null)
            }

            override fun onNext(data: SMSPayDetailResponse?) {
                mView.dismissProgressDialog()
                if (data?.result == "1") {
                    mView.resultPriceData(data.data)
                } else {
                    mView.resultPriceData(null)
                }
            }
        })
        MemberMethod().smsPay(subScriber)
        disposeManager.addDispose(subScriber)
    }

    /**
     * Two subscribers are built because the two payment channels return different response types;
     * payResult takes the WeChat payload first and the Alipay string second, with both null
     * meaning failure.
     */
    override fun payment(type: String, cate: String, sid: String) {
        mView.showProgressingDialog()
        val subScriberBase = CommonSubscriber<WxPayResponse>(object : CommonSubscriber.SubscriberListener<WxPayResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.dismissProgressDialog()
                mView.payResult(null, null)
            }

            override fun onNext(data: WxPayResponse?) {
                // Success passes the WeChat order data as the first argument of payResult; any
                // other result dismisses the dialog and passes two nulls.
                if (data?.result == "1") {
                    mView.payResult(data.data, null)
                } else {
                    mView.dismissProgressDialog()
                    mView.payResult(null, null)
                }
            }
        })

        val subScriberBaseAli = CommonSubscriber<StringResponse>(object : CommonSubscriber.SubscriberListener<StringResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.dismissProgressDialog()
                mView.payResult(null, null)
            }

            override fun onNext(data: StringResponse?) {
                if (data?.result == "1") {
                    mView.payResult(null, data.data)
                } else {
                    mView.dismissProgressDialog()
                    mView.payResult(null, null)
                }
            }
        })

        // "1" pays through Alipay, "2" through WeChat
        when(type) {
            "1" -> {
                // For type "1" the Alipay request gets the same type and cate, an empty third
                // argument and sid; a type other than "1" or "2" sends no request at all.
                CommonMethod().paymentAli(type, cate, "", sid, subScriberBaseAli)
            }
            "2" -> {
                CommonMethod().payment(type, cate, "", sid, subScriberBase)
            }
        }
        // Both subscribers are registered whichever branch ran, so the unused one is tracked as
        // well.
        disposeManager.addDispose(subScriberBase)
        disposeManager.addDispose(subScriberBaseAli)
    }

    /**
     * Error and non-"1" replies both end in resultDetailData(null).
     */
    override fun getSmsDetail(bUid: String) {
        val subScriber = CommonSubscriber<SMSDetailResponse>(object : CommonSubscriber.SubscriberListener<SMSDetailResponse> {
            override fun onError(msg: String?, errorCode: Int?) {
                mView.resultDetailData(null)
            }

            override fun onNext(data: SMSDetailResponse?) {
                mView.dismissProgressDialog()
                if (data?.result == "1") {
                    mView.resultDetailData(data.data)
                } else {
                    mView.resultDetailData(null)
                }
            }
        })
        IndexMethod().smsDetail(bUid, subScriber)
        disposeManager.addDispose(subScriber)
    }

    /**
     * The reply only closes the progress dialog; both branches of the result check are empty, so
     * the view gets no other callback.
     */
    override fun smsSubmit(bUid: String, content: String) {
        mView.showProgressingDialog()
        val subScriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.dismissProgressDialog()
            }

            override fun onNext(data: BaseResponse?) {
                mView.dismissProgressDialog()
                when (data?.result) {
                    "1" -> {
                    }
                    else -> {
                    }
                }
            }
        })
        IndexMethod().smsSubmit(bUid, content, subScriber)
        disposeManager.addDispose(subScriber)
    }

}
