/*
 * Backs a list of dynamics by loading the general or per-user list and recommendations, and by
 * sending delete, praise and follow requests. Each goes through a CommonSubscriber whose listener
 * maps the reply onto an mView callback. Success means a result field equal to "1"; a null reply,
 * another result, or onError reports failure with null data or an empty status. Every subscriber
 * is handed to its request first and then added to disposeManager. The position arguments are
 * never sent to the server and only come back to the view alongside the result.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.DynamicResponse
import com.garmeto.http.entity.RecommendResponse
import com.garmeto.http.entity.StatusResponse
import com.garmeto.http.entity.UserDynamicResponse
import com.garmeto.http.method.DynamicMethod
import com.garmeto.http.method.IndexMethod
import com.garmeto.http.method.MemberMethod

class DynamicListPresenterImpl : Contract.DynamicListPresenter() {

    /**
     * resultDelete here takes only the success flag and the position, with no flag separating a
     * comment from a whole dynamic.
     */
    override fun dyDelete(dyid: String, position: Int) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.resultDelete(true, position)
                } else {
                    mView.resultDelete(false, position)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultDelete(false, position)
            }
        })
        DynamicMethod().dyDelete(dyid, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * Both list loaders share dynamicListResult. This one fills the third argument with the user
     * from t.data, while dynamicList passes null there.
     */
    override fun userDyList(oid: String, page: Int) {
        val subscriber = CommonSubscriber<UserDynamicResponse>(object : CommonSubscriber.SubscriberListener<UserDynamicResponse> {
            override fun onNext(t: UserDynamicResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    // t.data may be null, so dynamic and user are both read with safe calls and
                    // can reach the view as null even on success.
                    mView.dynamicListResult(true, t.data?.dynamic, t?.data?.user)
                } else {
                    mView.dynamicListResult(false, null, null)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.dynamicListResult(false, null, null)
            }
        })
        DynamicMethod().userDyList(oid, page.toString(), subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * Only follows, with no unfollow branch, and resultAttention receives just the outcome, not
     * bUid.
     */
    override fun attention(bUid: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.resultAttention(true)
                } else {
                    mView.resultAttention(false)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultAttention(false)
            }
        })
        IndexMethod().attention(bUid, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun dyPraise(dynamicId: String, position: Int) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber<StatusResponse>(object : CommonSubscriber.SubscriberListener<StatusResponse> {
            override fun onNext(t: StatusResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    // t is non-null after the equality check, so the new status is read from
                    // t.data without a safe call. Failures report an empty status.
                    mView.resultPraise(true, t.data.status, position)
                } else {
                    mView.resultPraise(false, "", position)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultPraise(false, "", position)
            }
        })
        DynamicMethod().dyPraise(dynamicId, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * type is passed through unchanged while page is turned into text, so page 1 becomes "1".
     */
    override fun dynamicList(page: Int, type: String) {
        val subscriber = CommonSubscriber<DynamicResponse>(object : CommonSubscriber.SubscriberListener<DynamicResponse> {
            override fun onNext(t: DynamicResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.dynamicListResult(true, t.data, null)
                } else {
                    mView.dynamicListResult(false, null, null)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.dynamicListResult(false, null, null)
            }
        })
        DynamicMethod().dynamicList(page.toString(), type, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * Loads recommendations with no arguments and no progress dialog. The data goes to
     * recommendResult on success, and null goes there otherwise.
     */
    override fun interested() {
        val subscriber = CommonSubscriber<RecommendResponse>(object : CommonSubscriber.SubscriberListener<RecommendResponse> {
            override fun onNext(t: RecommendResponse?) {
                if (t?.result == "1") {
                    mView.recommendResult(true, t.data)
                } else {
                    mView.recommendResult(false, null)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.recommendResult(false, null)
            }
        })
        MemberMethod().interested(subscriber)
        disposeManager.addDispose(subscriber)
    }
}
