/*
 * Handles identity and certificate work: submitting a certificate application or real-name
 * identity, loading existing certificate or identity data, and uploading pictures. Each method
 * builds a CommonSubscriber whose callbacks turn the response into one view call. It then starts
 * the request through MemberMethod, IndexMethod or CommonMethod and registers the subscriber with
 * disposeManager. A result of "1" is success; other results and errors give the view false, null
 * or a toast. Only the two submit methods show and dismiss the progress dialog.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.R
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.IdentifyResponse
import com.garmeto.http.entity.OtherCertifyResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.method.CommonMethod
import com.garmeto.http.method.IndexMethod
import com.garmeto.http.method.MemberMethod
import java.io.File

class CertifyPresenterImpl : Contract.CertifyPresenter() {

    /**
     * 提交申请
     */
    override fun authSub(type: String, img: String, str_one: String, str_two: String, id: String) {
        // Both outcomes dismiss the dialog before reporting; success also shows the submit-success
        // toast, while failure reports false with no message.
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.identityResult(true)
                    mView.showToastMsg(context.getString(R.string.string_submit_success))
                } else {
                    mView.identityResult(false)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.identityResult(false)
            }
        })

        MemberMethod().authSub(type, img, str_one, str_two, id, subscriber)

        disposeManager.addDispose(subscriber)
    }

    /**
     * 证件信息
     */
    override fun certData(type: String) {
        // A silent load with no dialog: certDataResult gets the data when result is "1" and null
        // otherwise, so null covers both a rejected response and a request error.
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<OtherCertifyResponse> {
            override fun onNext(t: OtherCertifyResponse?) {
                if (t?.result == "1") {
                    mView.certDataResult(t.data)
                } else {
                    mView.certDataResult(null)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.certDataResult(null)
            }
        })

        MemberMethod().certdata(type, subscriber)

        disposeManager.addDispose(subscriber)
    }

    /**
     * 身份信息
     */
    override fun getIdentifyData() {
        // Same pattern as certData: identityDataResult receives null for any non-"1" result or
        // error.
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<IdentifyResponse> {
            override fun onNext(t: IdentifyResponse?) {
                if (t?.result == "1") {
                    mView.identityDataResult(t.data)
                } else {
                    mView.identityDataResult(null)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.identityDataResult(null)
            }
        })

        MemberMethod().identitydata(subscriber)

        disposeManager.addDispose(subscriber)
    }

    /**
     * 身份认证提交
     */
    override fun identity(realname: String, card_number: String, type: String, front: String, hand: String, source: String) {
        // Reports through identityResult like authSub, so the view gets the same true/false signal
        // and success toast for both submissions.
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.identityResult(true)
                    mView.showToastMsg(context.getString(R.string.string_submit_success))
                } else {
                    mView.identityResult(false)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.identityResult(false)
            }
        })

        IndexMethod().identity(realname, card_number, type, front, hand, source, subscriber)

        disposeManager.addDispose(subscriber)
    }

    /**
     * 上传图片
     */
    override fun uploadPicture(image: File, type: String, isHandPicture: Boolean) {
        // isHandPicture is captured by both callbacks so the view learns which picture the
        // returned string belongs to.
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                if (t?.result == "1") {
                    mView.uploadResult(t.data, isHandPicture)
                } else {
                    // A non-success response shows the server's tips text, falling back to an
                    // empty string when the response or its tips is null.
                    mView.showToastMsg(t?.tips ?: "")
                }
            }

            override fun onError(e: String?, code: Int?) {
                // An error picks the message by isHandPicture, e.g. true shows
                // string_hand_pic_upload_failed and false shows string_front_pic_upload_failed.
                mView.showToastMsg(context.getString(if (isHandPicture) R.string.string_hand_pic_upload_failed
                else R.string.string_front_pic_upload_failed))
            }
        })

        CommonMethod().uploadPicture(image, type, subscriber)

        disposeManager.addDispose(subscriber)
    }
}
