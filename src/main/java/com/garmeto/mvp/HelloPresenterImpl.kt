/*
 * Handles greetings: setSayHello switches the automatic greeting setting on the server, and
 * sayHello sends greetings to the given ids. Both show the progress dialog, dismiss it in every
 * callback, and report true to the view only when the response result is "1".
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.common.utils.SPUtils
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.method.IndexMethod
import com.garmeto.http.method.MemberMethod

class HelloPresenterImpl : Contract.HelloPresenter() {

    override fun setSayHello(enable: Boolean) {
        mView.showProgressingDialog()

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {

            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                t?.let {
                    if ("1".equals(t.result)) {
                        mView.setResult(true)
                        // Only enabling writes the preference. The stored value joins "0" and the
                        // current uid with a comma, so uid 42 gives "0,42". Disabling leaves any
                        // earlier value in place.
                        if (enable) {
                            val word = "0," + DataCenter.getInstance().uid
                            SPUtils.setShareString(SPUtils.SHOW_RECOMMENT_HELLO, word)
                        }
                        return
                    }
                }
                mView.setResult(false)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.setResult(false)
            }
        })
        val method = MemberMethod()
        // The flag is sent as a number: 1 when enabling, 2 when disabling.
        method.setSayHello(if (enable) 1 else 2, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun sayHello(ids: String) {
        mView.showProgressingDialog()

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {

            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                t?.let {
                    if ("1".equals(t.result)) {
                        mView.sayResult(true)
                        return
                    }
                }
                mView.sayResult(false)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.sayResult(false)
            }
        })
        val method = IndexMethod()
        // ids is forwarded exactly as given; this method does no splitting or checking of it.
        method.sendhello(ids, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
