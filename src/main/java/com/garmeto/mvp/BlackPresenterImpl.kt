/*
 * Loads pages of the blacklist and removes single entries from it, using the same CommonSubscriber
 * pattern with result "1" as success and disposeManager registration.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.BlackListResponse
import com.garmeto.http.method.MemberMethod

class BlackPresenterImpl : Contract.BlackPresenter() {

    /**
     * A non-"1" result or an error passes null to resultData; the page goes out as a string.
     */
    override fun blackList(page: Int) {
        val baseSubscriber = CommonSubscriber<BlackListResponse>(object : CommonSubscriber.SubscriberListener<BlackListResponse> {
            override fun onNext(result: BlackListResponse?) {
                if (result != null && result.result == "1") {
                    mView.resultData(true, result.data)
                } else {
                    mView.resultData(false, null)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.resultData(false, null)
            }
        })
        MemberMethod().blackList(page.toString(), baseSubscriber)
        disposeManager.addDispose(baseSubscriber)
    }

    /**
     * deleteResult is called only on success, carrying the caller's position so the view removes
     * that row. Failure and error only close the progress dialog.
     */
    override fun blackDelete(buid: String, position: Int) {
        mView.showProgressingDialog()
        val baseSubscriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(result: BaseResponse?) {
                mView.dismissProgressDialog()
                if (result != null && result.result == "1") {
                    mView.deleteResult(true, position)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        MemberMethod().blackDelete(buid, baseSubscriber)
        disposeManager.addDispose(baseSubscriber)
    }
}
