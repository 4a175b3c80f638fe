package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.VisitorResponse
import com.garmeto.http.method.IndexMethod
import com.garmeto.http.method.MemberMethod

class VisitPresenterImpl : Contract.VisitPresenter() {

    override fun sendhello(bUid: String) {
        // The dialog is dismissed in both onNext and onError, but the toast appears only when
        // result is "1".
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.showToastMsg("打招呼成功")
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }

        })
        IndexMethod().sendhello(bUid, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun visitList(page: Int, isVisitMe: Boolean) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<VisitorResponse> {
            override fun onNext(t: VisitorResponse?) {
                if (t?.result == "1") {
                    mView.visitResult(true, t.data, t.viewcount)
                } else {
                    // Failures pass "0" as the count string, so the view always receives a
                    // non-null count.
                    mView.visitResult(false, null, "0")
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.visitResult(false, null, "0")
            }

        })
        // isVisitMe picks the endpoint, visitMeList or mineVisitor; both use the same listener, so
        // the callback alone does not say which list arrived.
        if (isVisitMe) {
            MemberMethod().visitMeList(page.toString(), subscriber)
        } else {
            MemberMethod().mineVisitor(page.toString(), subscriber)
        }
        disposeManager.addDispose(subscriber)
    }
}
