/*
 * Presenter for finishing registration: it submits profile fields, sets the user name and uploads
 * a picture, reporting each outcome to the view. Each method wraps a listener in a
 * CommonSubscriber, fires the request through IndexMethod or CommonMethod and registers the
 * subscriber with disposeManager. fillInfo and username share the fillResult callback, so the view
 * cannot tell which of the two finished.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.method.CommonMethod
import com.garmeto.http.method.IndexMethod

import java.io.File

class RegisterCompletePresenterImpl : Contract.RegisterCompletePresenter() {
    /**
     * All nine strings are forwarded unchanged and in the same order; the dialog is dismissed
     * before fillResult on every path.
     */
    override fun fillInfo(image: String, sex: String, birthday: String, place: String, income: String, industry: String, occupation: String, education: String, introduce: String) {
        mView.showProgressingDialog()
        val subScriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.dismissProgressDialog()
                mView.fillResult(false)
            }

            override fun onNext(data: BaseResponse?) {
                mView.dismissProgressDialog()
                if (data?.result == "1") {
                    mView.fillResult(true)
                } else {
                    mView.fillResult(false)
                }
            }
        })
        IndexMethod().fillInfo(image, sex, birthday, place, income, industry, occupation, education, introduce, subScriber)
        disposeManager.addDispose(subScriber)
    }

    override fun username(name: String) {
        mView.showProgressingDialog()
        val subScriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.dismissProgressDialog()
                mView.fillResult(false)
            }

            override fun onNext(data: BaseResponse?) {
                mView.dismissProgressDialog()
                if (data?.result == "1") {
                    mView.fillResult(true)
                    // Keeps the cached user data in step with the server; if userData is null the
                    // name is not stored locally, yet the view has still been told of success.
                    DataCenter.getInstance().userData?.apply {
                        this.name = name
                    }
                } else {
                    mView.fillResult(false)
                }
            }
        })
        IndexMethod().username(name, subScriber)
        disposeManager.addDispose(subScriber)
    }

    /**
     * No progress dialog here; on success the view gets the string the server returned in data,
     * and on failure a toast with the error message or the server tips, falling back to an empty
     * string.
     */
    override fun uploadPicture(image: File, type: String) {
        val subScriber = CommonSubscriber<StringResponse>(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onError(msg: String?, errorCode: Int?) {
                mView.showToastMsg(msg?:"")
            }

            override fun onNext(data: StringResponse?) {
                if (data?.result == "1") {
                    mView.uploadResult(data.data)
                } else {
                    mView.showToastMsg(data?.tips?:"")
                }
            }
        })
        CommonMethod().uploadPicture(image, type, subScriber)
        disposeManager.addDispose(subScriber)
    }
}
