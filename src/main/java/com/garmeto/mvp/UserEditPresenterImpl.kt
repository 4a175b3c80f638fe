package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.RequireConditionResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.method.CommonMethod
import com.garmeto.http.method.MemberMethod
import java.io.File

class UserEditPresenterImpl : Contract.UserEditPresenter() {

    override fun spouseInfo() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<RequireConditionResponse> {
            override fun onNext(t: RequireConditionResponse?) {
                // A null t makes the comparison false, so returnSpouseInfo is called only for a
                // non-null response with result "1".
                if (t?.result == "1") {
                    mView.returnSpouseInfo(t.data)
                }
            }

            override fun onError(e: String?, code: Int?) {

            }

        })
        MemberMethod().spouseInfo(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun modifySpouse(map: HashMap<String, String>) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                // The response body is never inspected; the dialog closes on success and failure
                // alike, and the view gets no other callback.
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }

        })
        MemberMethod().modifySpouse(map, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun modifyUser(map: HashMap<String, String>) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                // Same pattern as modifySpouse: only the dialog is dismissed, whatever the result.
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }

        })
        MemberMethod().modifyUser(map, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun uploadPicture(image: File, type: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                if (t?.result == "1") {
                    mView.uploadResult(t.data)
                }
            }

            override fun onError(e: String?, code: Int?) {

            }

        })
        // type is forwarded unchanged with the file, and only t.data from a "1" result reaches
        // uploadResult.
        CommonMethod().uploadPicture(image, type, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
