/*
 * Drives the person-detail screen's network actions. Each method builds a CommonSubscriber whose
 * listener turns the server reply into calls on mView, starts the request through IndexMethod or
 * MemberMethod with that subscriber, and then hands the subscriber to disposeManager, which all
 * methods here share. A reply counts as success only when its result field equals "1"; a null
 * reply or a null result fails that check, because Kotlin's nullable equals returns false. Methods
 * that show a progress dialog dismiss it in both onNext and onError, so either path closes it
 * once. userDetail shows no dialog and reports failure to the view as null data.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.PersonDetailResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.method.IndexMethod
import com.garmeto.http.method.MemberMethod

class PersonDetailPresenterImpl : Contract.PersonDetailPresenter() {

    /**
     * Only a successful reply produces a toast; a failed result or a transport error just closes
     * the dialog and shows nothing else.
     */
    override fun sendLetter(buid: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result.equals("1"))
                    mView.showToastMsg("发送成功")
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        IndexMethod().sendLetter(buid, subscriber)
        // Every method registers its subscriber only after the request has been started with it,
        // in this same order.
        disposeManager.addDispose(subscriber)
    }

    override fun online(oid: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse>{
            override fun onNext(t: StringResponse?) {
                mView.dismissProgressDialog()
                if (t?.result.equals("1")){
                    if (!t?.data.equals("1")){
                        t?.data.equals("0")
                    }
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        IndexMethod().online(oid, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * Only success is reported, as helloResult(true); a failed result or an error never calls
     * helloResult, so the view gets no false outcome.
     */
    override fun sendhello(uid: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result.equals("1")){
                    mView.helloResult(true)
                }
            }
            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        IndexMethod().sendhello(uid, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * Every outcome ends in exactly one resultData call: the data on success, or null after a
     * toast otherwise. A non-"1" result toasts the server's tips text, and an error toasts msg;
     * either falls back to an empty string when the text, or the whole reply, is null.
     */
    override fun userDetail(oid: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<PersonDetailResponse> {
            override fun onNext(t: PersonDetailResponse?) {
                if (t?.result.equals("1")){
                    mView.resultData(t?.data)
                } else{
                    mView.showToastMsg(t?.tips ?: "")
                    mView.resultData(null)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.showToastMsg(msg ?: "")
                mView.resultData(null)
            }
        })
        IndexMethod().userDetail(oid, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * isAttention picks the request: true calls attention and false calls attcancel, with one
     * subscriber shared by both. The flag is echoed back in every resultAttention call, so the
     * view knows which action succeeded or failed, e.g. an error while cancelling gives
     * resultAttention(false, false).
     */
    override fun attention(buid: String, isAttention: Boolean) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result.equals("1")){
                    mView.resultAttention(true, isAttention)
                } else{
                    mView.resultAttention(false, isAttention)
                }
            }
            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultAttention(false, isAttention)
            }
        })
        if (isAttention){
            IndexMethod().attention(buid, subscriber)
        } else{
            IndexMethod().attcancel(buid, subscriber)
        }
        disposeManager.addDispose(subscriber)
    }

    /**
     * type is passed to blackUser unchanged. Success reports blackResult(true, true) plus a toast,
     * while a failed result or an error only closes the dialog.
     */
    override fun blackUser(buid: String, type: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result.equals("1")){
                    mView.blackResult(true, true)
                    mView.showToastMsg("加入成功")
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })

        IndexMethod().blackUser(buid, type, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * This goes through MemberMethod rather than IndexMethod. Success reports blackResult(false,
     * true); the false first flag sets it apart from blackUser's true.
     */
    override fun blackDelete(buid: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result.equals("1")){
                    mView.blackResult(false, true)
                }
            }
            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })

        MemberMethod().blackDelete(buid, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
