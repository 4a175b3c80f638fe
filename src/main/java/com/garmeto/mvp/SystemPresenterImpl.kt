/*
 * Loads paged reminder and system message lists from the member API and passes each outcome to the
 * view. Each method wraps a listener in a CommonSubscriber, starts the request with the page
 * number as a string, then registers the subscriber with disposeManager. A response counts as
 * success only when its result equals "1"; other results and errors reach the view as false with
 * null data.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.RemindListResponse
import com.garmeto.http.entity.SystemListResponse
import com.garmeto.http.method.MemberMethod

class SystemPresenterImpl : Contract.SystemPresenter() {
    override fun remindList(page: Int) {
        var subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<RemindListResponse> {
            override fun onNext(t: RemindListResponse?) {
                mView.dismissProgressDialog()
                // With the ?. check, a null response fails the comparison and takes the failure
                // branch, so t.data is read only from a non-null t.
                if (t?.result == "1") {
                    mView.resultRemindData(true, t.data)
                } else {
                    mView.resultRemindData(false, null)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.resultRemindData(false, null)
            }

        })
        MemberMethod().remindList(page.toString(), subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun systemList(page: Int) {
        var subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<SystemListResponse> {
            override fun onNext(t: SystemListResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.resultSysData(true, t.data)
                } else {
                    mView.resultSysData(false, null)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.resultSysData(false, null)
            }

        })
        MemberMethod().systemList(page.toString(), subscriber)
        disposeManager.addDispose(subscriber)
    }
}
