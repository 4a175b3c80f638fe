/*
 * Loads one page of praise records in either direction, reporting praiseResult(true, data) when
 * result equals "1" and praiseResult(false, null) on any other result or error.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.PraiseResponse
import com.garmeto.http.method.MemberMethod

class PraisePresenterImpl : Contract.PraisePresenter() {

    /**
     * isPraiseMe picks the list: true requests praiseMeList and false requests minePraiseList.
     * Both send page as a string (page 2 sends "2") and use the same subscriber.
     */
    override fun praiseList(page: Int, isPraiseMe: Boolean) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<PraiseResponse> {
            override fun onNext(t: PraiseResponse?) {
                if (t?.result.equals("1")){
                    mView.praiseResult(true, t?.data)
                } else{
                    mView.praiseResult(false, null)
                }
            }
            override fun onError(msg: String?, code: Int?) {
                mView.praiseResult(false, null)
            }
        })
        if (isPraiseMe){
            MemberMethod().praiseMeList(page.toString(), subscriber)
        } else{
            MemberMethod().minePraiseList(page.toString(), subscriber)
        }

        disposeManager.addDispose(subscriber)

    }
}
