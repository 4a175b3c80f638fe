/*
 * Starts a payment and loads VIP purchase data for the pay screen. payment builds two subscribers,
 * one expecting a WxPayResponse and one a StringResponse, and type decides which request runs.
 * Both report through payResult, with the WxPayResponse data in the first argument and the string
 * data in the second, and (null, null) on failure. buyVip fetches data for resultData, which gets
 * null on any failure.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.PlusPayResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.entity.WxPayResponse
import com.garmeto.http.method.CommonMethod
import com.garmeto.http.method.MemberMethod

class PlusPayPresenterImpl : Contract.PlusPayPresenter() {

    /**
     * type "1" sends paymentAli with the string-result subscriber, and "2" sends payment with the
     * WxPayResponse one; any other value starts no request. On success the progress dialog is left
     * open, since only the failure and error branches dismiss it.
     */
    override fun payment(type: String, cate: String, vid: String, sid: String) {
        mView.showProgressingDialog()
        val s = CommonSubscriber(object : CommonSubscriber.SubscriberListener<WxPayResponse>{
            override fun onNext(t: WxPayResponse?) {
                if (t?.result.equals("1")){
                    mView.payResult(t?.data, null)
                } else{
                    mView.dismissProgressDialog()
                    mView.payResult(null, null)
                }
            }

            override fun onError(issue: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.payResult(null, null)
            }
        })

        val sAli = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse>{
            override fun onNext(t: StringResponse?) {
                if (t?.result.equals("1")){
                    mView.payResult(null, t?.data)
                } else{
                    mView.dismissProgressDialog()
                    mView.payResult(null, null)
                }
            }
            override fun onError(issue: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.payResult(null, null)
            }
        })

        if (type.equals("1")){
            CommonMethod().paymentAli(type, cate, vid, sid, sAli)
        } else if (type.equals("2")){
            CommonMethod().payment(type, cate, vid, sid, s)
        }
        disposeManager.addDispose(s)
    }

    /**
     * No progress dialog is shown here. resultData receives the data when result is "1" and null
     * on any other result or error.
     */
    override fun buyVip() {
        val s = CommonSubscriber(object : CommonSubscriber.SubscriberListener<PlusPayResponse>{
            override fun onNext(t: PlusPayResponse?) {
                if (t?.result.equals("1")){
                    mView.resultData(t?.data)
                } else{
                    mView.resultData(null)
                }
            }

            override fun onError(issue: String?, code: Int?) {
                mView.resultData(null)
            }
        })
        MemberMethod().buyvip(s)
        disposeManager.addDispose(s)
    }
}
