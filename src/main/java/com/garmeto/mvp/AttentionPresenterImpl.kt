/*
 * Handles follow-related actions: following or unfollowing a list row, following from a single
 * view, loading recommendations, sending a greeting, and paging follow lists. Each method uses the
 * same pattern: a CommonSubscriber whose listener treats result "1" as success, forwards the
 * outcome to a view callback, and is registered with disposeManager. The two attention overloads
 * send the same follow request but report to different resultAttention callbacks. Only the
 * list-row version can also cancel a follow.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.AttentionResponse
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.RecommendResponse
import com.garmeto.http.method.IndexMethod
import com.garmeto.http.method.MemberMethod

class AttentionPresenterImpl : Contract.AttentionPresenter() {

    /**
     * isAttention picks the request: true follows via attention, false unfollows via attcancel.
     * position and isAttention are echoed back on every outcome so the view can update the
     * matching row.
     */
    override fun attention(buid: String, position: Int, isAttention: Boolean) {
        mView.showProgressingDialog()
        val baseSubscriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(result: BaseResponse?) {
                mView.dismissProgressDialog()
                if (result != null && result.result == "1") {
                    mView.resultAttention(true, position, isAttention)
                } else {
                    mView.resultAttention(false, position, isAttention)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultAttention(false, position, isAttention)
            }
        })
        if (isAttention) {
            IndexMethod().attention(buid, baseSubscriber)
        } else {
            IndexMethod().attcancel(buid, baseSubscriber)
        }

        disposeManager.addDispose(baseSubscriber)
    }

    /**
     * Always sends a follow, never a cancel, and reports only a success flag with no row position.
     */
    override fun attention(bUid: String) {
        mView.showProgressingDialog()
        val baseSubscriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(result: BaseResponse?) {
                mView.dismissProgressDialog()
                if (result != null && result.result == "1") {
                    mView.resultAttention(true)
                } else {
                    mView.resultAttention(false)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultAttention(false)
            }
        })
        IndexMethod().attention(bUid, baseSubscriber)
        disposeManager.addDispose(baseSubscriber)
    }

    /**
     * Runs without a progress dialog, unlike the follow and greeting actions; failure or error
     * passes null to recommendResult.
     */
    override fun interested() {
        val baseSubscriber = CommonSubscriber<RecommendResponse>(object : CommonSubscriber.SubscriberListener<RecommendResponse> {
            override fun onNext(result: RecommendResponse?) {
                if (result != null && result.result == "1") {
                    mView.recommendResult(true, result.data)
                } else {
                    mView.recommendResult(false, null)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.recommendResult(false, null)
            }
        })
        MemberMethod().interested(baseSubscriber)
        disposeManager.addDispose(baseSubscriber)
    }

    /**
     * Only a "1" result gives feedback, as a toast. A failed result or an error just closes the
     * dialog, with no view callback.
     */
    override fun sendhello(bUid: String) {
        mView.showProgressingDialog()
        val baseSubscriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(result: BaseResponse?) {
                mView.dismissProgressDialog()
                if (result != null && result.result == "1") {
                    mView.showToastMsg("打招呼成功")
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        IndexMethod().sendhello(bUid, baseSubscriber)
        disposeManager.addDispose(baseSubscriber)
    }

    /**
     * isAttentionMe chooses the list: true pages through attentionMeList, false through
     * mineAttentionList.
     */
    override fun attentionList(page: Int, isAttentionMe: Boolean) {
        val baseSubscriber = CommonSubscriber<AttentionResponse>(object : CommonSubscriber.SubscriberListener<AttentionResponse> {
            override fun onNext(result: AttentionResponse?) {
                if (result != null && result.result == "1") {
                    // fanscount and latelycount are passed through from the response together with
                    // the page data.
                    mView.attentionResult(true, result.data, result.fanscount, result.latelycount)
                } else {
                    // On failure both counts are reported as the string "0", so the view always
                    // receives count values.
                    mView.attentionResult(false, null, "0", "0")
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.attentionResult(false, null, "0", "0")
            }
        })
        if (isAttentionMe) {
            MemberMethod().attentionMeList(page.toString(), baseSubscriber)
        } else {
            MemberMethod().mineAttentionList(page.toString(), baseSubscriber)
        }
        disposeManager.addDispose(baseSubscriber)
    }
}
