/*
 * Drives payment and certification for the pay screen: each method starts one request through
 * CommonMethod or IndexMethod with a CommonSubscriber and forwards the outcome to the view. A
 * response counts as success only when its result field is "1". Any other result, and any error,
 * reaches the view as null values.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.CertifyPayResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.entity.WxPayResponse
import com.garmeto.http.method.CommonMethod
import com.garmeto.http.method.IndexMethod

class CertifyPayPresenterImpl : Contract.CertifyPayPresenter() {

    /**
     * 支付
     *type  支付渠道  1：支付宝  2：微信支付
     */
    override fun payment(type: String, cate: String) {
        // The dialog opened here is not dismissed on success within this method; only the failure
        // branches below close it.
        mView.showProgressingDialog()

        // WeChat channel: on success the response data goes in payResult's first argument, and
        // payResult(null, null) reports every failure.
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<WxPayResponse> {
            override fun onNext(t: WxPayResponse?) {
                if (t?.result == "1") {
                    mView.payResult(t.data, null)
                } else {
                    mView.dismissProgressDialog()
                    mView.payResult(null, null)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.payResult(null, null)
            }
        })

        // Alipay channel: on success the returned string goes in payResult's second argument, so
        // the view can tell the channel by which argument is non-null.
        val subscriberAli = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                if (t?.result == "1") {
                    mView.payResult(null, t.data)
                } else {
                    mView.dismissProgressDialog()
                    mView.payResult(null, null)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.payResult(null, null)
            }
        })

        // Only "1" and "2" start a request; any other type sends nothing and leaves the progress
        // dialog showing.
        if (type == "1") {
            //支付宝
            CommonMethod().paymentAli(type, cate, "", "", subscriberAli)
        } else if (type == "2") {
            //微信
            CommonMethod().payment(type, cate, "", "", subscriber)
        }

        disposeManager.addDispose(subscriber)
    }

    /**
     * 认证
     */
    override fun certification() {
        // Opens no progress dialog of its own but dismisses it on every outcome; certifyResult
        // receives the data when result is "1", and null otherwise or on error.
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<CertifyPayResponse> {
            override fun onNext(t: CertifyPayResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.certifyResult(t.data)
                } else {
                    mView.certifyResult(null)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.certifyResult(null)
            }
        })

        IndexMethod().certification(subscriber)

        disposeManager.addDispose(subscriber)
    }
}
