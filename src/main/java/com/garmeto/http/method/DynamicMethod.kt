/*
 * Wraps the dynamic-feed endpoints of ApiService: publishing, reporting, listing, liking,
 * commenting and deleting posts and comments. Each method reads the current uid from DataCenter
 * and derives a token as the MD5 of that uid followed by CommonParamsInterceptor.SECURITYCODE. It
 * then calls the matching ApiService method with uid and token first, and hands the resulting
 * Observable and the caller's observer to toSubscribe from BaseMethods. Every call goes through
 * the companion's instance, which is the apiService of the single DynamicMethod held by Holder.
 */
package com.garmeto.http.method

import com.common.request.CommonParamsInterceptor
import com.common.utils.Md5Utils
import com.garmeto.http.ApiService
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.CommentListResponse
import com.garmeto.http.entity.CommentResponse
import com.garmeto.http.entity.DynamicDetailResponse
import com.garmeto.http.entity.DynamicResponse
import com.garmeto.http.entity.IntResponse
import com.garmeto.http.entity.StatusResponse
import com.garmeto.http.entity.UserDynamicResponse

import io.reactivex.Observable
import io.reactivex.Observer

class DynamicMethod : BaseMethods() {

    /**
     * Built from the Retrofit object that BaseMethods supplies through mRetrofit(); the
     * companion's instance getter reads this property from the Holder singleton.
     */
    var apiService: ApiService = mRetrofit().create(ApiService::class.java)

    /**
     * 发布动态
     */

    fun createDynamic(img: String, content: String, type: String, topicid: String,
                            observer: Observer<BaseResponse>){
        // The uid is read on every call rather than cached, so a uid that changes in DataCenter
        // shows up in both the request and its token.
        val uid = DataCenter.getInstance().uid
        // The token depends only on uid and the constant, so one uid always gets the same token.
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Uses instance rather than this.apiService, so the request goes through the Holder
        // singleton's service even when this method is called on another DynamicMethod object.
        val observable = instance.releasedy(uid,token, img,content, type, topicid)
        toSubscribe(observable, observer)
    }

    // 动态的举报
    fun reportdy(dyid: String, type: String, img: String,content: String, cate: String,
                            observer: Observer<BaseResponse>){
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // All arguments are Strings passed by position, so the compiler cannot catch a swapped
        // pair; the order here is uid, token, dyid, type, img, content, cate.
        val observable = instance.reportdy(uid,token, dyid,type, img,content, cate)
        toSubscribe(observable, observer)
    }

    /**
     * 动态列表
     */
    fun dynamicList(page: String, type: String, observer: Observer<DynamicResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable: Observable<DynamicResponse> = instance.dynamicList(uid, token, page, type)
        toSubscribe(observable, observer)
    }

    /**
     * 点赞
     */
    fun dyPraise(dynamicId: String, observer: Observer<StatusResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable: Observable<StatusResponse> = instance.dyPraise(uid, token, dynamicId)
        toSubscribe(observable, observer)
    }

    /**
     * 动态详情
     */
    fun dyDetail(dynamicId: String, observer: Observer<DynamicDetailResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable: Observable<DynamicDetailResponse> =
                instance.dyDetail(uid, token, dynamicId)
        toSubscribe(observable, observer)
    }

    /**
     * 动态评论列表
     */
    fun dyCommentList(dynamicId: String, page: String, observer: Observer<CommentListResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable: Observable<CommentListResponse> =
                instance.dyCommentList(uid, token, dynamicId, page)
        toSubscribe(observable, observer)
    }

    /**
     * 动态评论
     */
    fun dyComment(
            content: String,
            dynamicId: String,
            replyId: String = "",
            observer: Observer<CommentResponse>
    ) {
        // Because replyId comes before observer and has a default, a caller who leaves it out must
        // pass observer by name, as in dyComment(text, id, observer = obs); the value is forwarded
        // unchanged.
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable: Observable<CommentResponse> =
                instance.dyComment(uid, token, content, dynamicId, replyId)
        toSubscribe(observable, observer)
    }

    /**
     * 动态评论点赞
     */
    fun dyCommentPraise(guestId: String, observer: Observer<StatusResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable: Observable<StatusResponse> =
                instance.dyCommentPraise(uid, token, guestId)
        toSubscribe(observable, observer)
    }

    /**
     * 动态评论 删除
     */
    fun dyCommentDelete(guestId: String, observer: Observer<IntResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable: Observable<IntResponse> = instance.dyCommentDelete(uid, token, guestId)
        toSubscribe(observable, observer)
    }

    /**
     * 删除动态
     */
    fun dyDelete(dyid: String, observer: Observer<BaseResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable: Observable<BaseResponse> = instance.dyDelete(uid, token, dyid)
        toSubscribe(observable, observer)
    }

    /**
     * 用户动态列表
     */
    fun userDyList(oid: String, page: String, observer: Observer<UserDynamicResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable: Observable<UserDynamicResponse> =
                instance.userDyList(uid, token, oid, page)
        toSubscribe(observable, observer)
    }

    /**
     * A nested object is initialized on first access, so the single DynamicMethod and its
     * apiService are created only when instance is first read.
     */
    private object Holder {
        val INSTANCE = DynamicMethod()
    }

    companion object {
        /**
         * The getter runs on every read but always returns the same ApiService, because
         * Holder.INSTANCE is created once.
         */
        val instance: ApiService
            get() = Holder.INSTANCE.apiService
    }
}
