/*
 * Presenter for a recommendation screen that sends three index requests and turns each reply into
 * a view callback. Every method builds a CommonSubscriber whose listener maps the reply, starts
 * the request through a new IndexMethod, then hands the subscriber to disposeManager; mView and
 * disposeManager come from the base presenter. A reply counts as success only when its result
 * field equals "1".
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.CurRecommendResponse
import com.garmeto.http.method.IndexMethod

class RecommendPresenterImpl : Contract.RecommendPresenter() {

    /**
     * Only a result of "1" calls noLikeResult(true); a transport error reports false, and any
     * other result makes no call.
     */
    override fun nolike(uid: String) {
        val subScriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.noLikeResult(false)
            }

            override fun onNext(data: BaseResponse?) {
                if (data?.result == "1") {
                    mView.noLikeResult(true)
                }
            }
        })
        IndexMethod().nolike(uid, subScriber)
        disposeManager.addDispose(subScriber)
    }

    /**
     * Passes the reply's data to the view on success and null on error or any other result, so
     * each reply or error ends in exactly one resultRecommendData call.
     */
    override fun recommend() {
        val subScriber = CommonSubscriber<CurRecommendResponse>(object : CommonSubscriber.SubscriberListener<CurRecommendResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.resultRecommendData(null)
            }

            override fun onNext(data: CurRecommendResponse?) {
                if (data?.result == "1") {
                    mView.resultRecommendData(data.data)
                } else {
                    mView.resultRecommendData(null)
                }
            }
        })
        IndexMethod().recommend(subScriber)
        disposeManager.addDispose(subScriber)
    }

    /**
     * The progress dialog shown first is dismissed on both error and reply; only a result of "1"
     * also shows a toast.
     */
    override fun sendhello(uid: String) {
        mView.showProgressingDialog()
        val subScriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.dismissProgressDialog()
            }

            override fun onNext(data: BaseResponse?) {
                mView.dismissProgressDialog()
                if (data?.result == "1") {
                    mView.showToastMsg("打招呼成功")
                }
            }
        })

        IndexMethod().sendhello(uid, subScriber)
        disposeManager.addDispose(subScriber)
    }

}
