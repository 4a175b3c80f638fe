/*
 * Implements the conversation presenter by sending each request through MemberMethod or
 * IndexMethod with a new CommonSubscriber, then registering that subscriber with disposeManager
 * right after the call so disposeManager holds every subscriber this class creates. chat and
 * alreadyRead ignore both success and error, while getUidByIm and blackUser report back through
 * mView. Each method builds its own subscriber and method object, so calls do not depend on one
 * another.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.UserByImResponse
import com.garmeto.http.method.IndexMethod
import com.garmeto.http.method.MemberMethod

class ConversationPresenterImpl : Contract.ConversationPresenter() {

    override fun chat(buid: String, content: String) {
        // Both listener callbacks are empty, so neither a failed send nor a server rejection
        // reaches the view.
        val subscriber = CommonSubscriber(object :
                CommonSubscriber.SubscriberListener<BaseResponse> {

            override fun onNext(t: BaseResponse?) {

            }

            override fun onError(e: String?, code: Int?) {

            }
        })
        MemberMethod().chat(buid, content, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun alreadyRead() {
        val subscriber = CommonSubscriber(object :
                CommonSubscriber.SubscriberListener<BaseResponse> {

            override fun onNext(t: BaseResponse?) {

            }

            override fun onError(e: String?, code: Int?) {

            }
        })
        MemberMethod().alreadyRead(subscriber)
        disposeManager.addDispose(subscriber)
    }

    //Get the information of the other party
    override fun getUidByIm(im: String) {
        val subscriber = CommonSubscriber(object :
                CommonSubscriber.SubscriberListener<UserByImResponse> {

            override fun onNext(t: UserByImResponse?) {
                // Only a result of "1" counts as success; any other result, a null response or an
                // error all give the view null, so resultUidData must handle null.
                if (t?.result == "1") {
                    mView.resultUidData(t?.data)
                } else {
                    mView.resultUidData(null)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.resultUidData(null)
            }

        })
        MemberMethod().getUidByIm(im, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun blackUser(buid: String, type: String) {
        // The dialog shown here is dismissed in both onNext and onError, but the toast appears
        // only when result is "1".
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object :
                CommonSubscriber.SubscriberListener<BaseResponse> {

            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.showToastMsg("加入成功")
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }

        })
        IndexMethod().blackUser(buid, type, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
