/*
 * Drives the detail screen of a single dynamic. Each method builds a CommonSubscriber whose
 * listener turns the server reply into a call on mView, hands it to a DynamicMethod or IndexMethod
 * request, and then registers it with disposeManager. A reply counts as success only when its
 * result field equals "1"; a null reply, any other result, and onError all take the same failure
 * callback. Delete, praise and follow show a progress dialog that every path dismisses before
 * reporting, while commenting, comment paging and detail loading run without one.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.CommentListResponse
import com.garmeto.http.entity.CommentResponse
import com.garmeto.http.entity.DynamicDetailResponse
import com.garmeto.http.entity.IntResponse
import com.garmeto.http.entity.StatusResponse
import com.garmeto.http.method.DynamicMethod
import com.garmeto.http.method.IndexMethod

class DynamicDetailPresenterImpl : Contract.DynamicDetailPresenter() {

    /**
     * position is not sent to the server. The listener captures it and echoes it to resultDelete
     * so the view can tell which item the reply is for, and false marks this as a comment
     * deletion.
     */
    override fun dyCommentDelete(guestId: String, position: Int) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber<IntResponse>(object : CommonSubscriber.SubscriberListener<IntResponse> {
            override fun onNext(t: IntResponse?) {
                mView.dismissProgressDialog()
                // t?.result is null when the reply itself is null, and null == "1" is false, so a
                // missing body falls into the failure branch.
                if (t?.result == "1") {
                    mView.resultDelete(true, position, false)
                } else {
                    mView.resultDelete(false, position, false)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultDelete(false, position, false)
            }
        })
        // The request receives the subscriber it reports to, and addDispose then tracks that
        // running call in disposeManager.
        DynamicMethod().dyCommentDelete(guestId, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * Deletes the whole dynamic. resultDelete always receives position 0 and true here, which is
     * how the view tells this case apart from dyCommentDelete.
     */
    override fun dyDelete(dyid: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.resultDelete(true, 0, true)
                } else {
                    mView.resultDelete(false, 0, true)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultDelete(false, 0, true)
            }
        })
        DynamicMethod().dyDelete(dyid, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun dyCommentPraise(guestId: String, position: Int) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber<StatusResponse>(object : CommonSubscriber.SubscriberListener<StatusResponse> {
            override fun onNext(t: StatusResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    // The equality check has already proved t non-null, so t.data.status is read
                    // directly. On failure the status is passed as an empty string.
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
        DynamicMethod().dyCommentPraise(guestId, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * Unlike delete and praise, this shows no progress dialog. On success the created comment in
     * t.data goes to commentResult, and otherwise null does.
     */
    override fun dyComment(content: String, dynamicId: String, replyId: String) {
        val subscriber = CommonSubscriber<CommentResponse>(object : CommonSubscriber.SubscriberListener<CommentResponse> {
            override fun onNext(t: CommentResponse?) {
                if (t?.result == "1") {
                    mView.commentResult(true, t.data)
                } else {
                    mView.commentResult(false, null)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.commentResult(false, null)
            }
        })
        DynamicMethod().dyComment(content, dynamicId, replyId, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * page is sent as text, so page 2 goes out as "2". On failure the count argument is an empty
     * string rather than a number.
     */
    override fun dyCommentList(dynamicId: String, page: Int) {
        val subscriber = CommonSubscriber<CommentListResponse>(object : CommonSubscriber.SubscriberListener<CommentListResponse> {
            override fun onNext(t: CommentListResponse?) {
                if (t?.result == "1") {
                    mView.commentListResult(true, t.data, t.count)
                } else {
                    mView.commentListResult(false, null, "")
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.commentListResult(false, null, "")
            }
        })
        DynamicMethod().dyCommentList(dynamicId, page.toString(), subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun attention(buid: String, isAttention: Boolean) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    // isAttention is echoed in both outcomes, so the view learns whether a follow
                    // or an unfollow succeeded or failed.
                    mView.resultAttention(true, isAttention)
                } else {
                    mView.resultAttention(false, isAttention)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultAttention(false, isAttention)
            }
        })
        // Follow or unfollow depending on the requested state
        if (isAttention) IndexMethod().attention(buid, subscriber)
        else IndexMethod().attcancel(buid, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * detailResult carries no success flag, so null stands for every failure, whether a non-"1"
     * result or onError.
     */
    override fun dyDetail(dynamicId: String) {
        val subscriber = CommonSubscriber<DynamicDetailResponse>(object : CommonSubscriber.SubscriberListener<DynamicDetailResponse> {
            override fun onNext(t: DynamicDetailResponse?) {
                if (t?.result == "1") {
                    mView.detailResult(t.data)
                } else {
                    mView.detailResult(null)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.detailResult(null)
            }
        })
        DynamicMethod().dyDetail(dynamicId, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
