/*
 * Requests the certification list and hands its data to resultList. Any non-"1" result or error
 * passes null, so the view has a single callback to handle.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.CertifyListResponse
import com.garmeto.http.method.MemberMethod

class CertifyListPresenterImpl : Contract.CertifyListPresenter() {

    override fun authentication() {
        val subscriber = CommonSubscriber<CertifyListResponse>(object : CommonSubscriber.SubscriberListener<CertifyListResponse> {
            override fun onNext(result: CertifyListResponse?) {
                if (result != null && result.result == "1") {
                    mView.resultList(result.data)
                } else {
                    mView.resultList(null)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.resultList(null)
            }
        })
        // The subscriber is registered with disposeManager right after the request starts, like
        // every other presenter here.
        MemberMethod().authentication(subscriber)
        disposeManager.addDispose(subscriber)
    }
}
