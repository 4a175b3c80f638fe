/*
 * Wraps each member-related call on the Retrofit ApiService so that callers pass only the business
 * arguments and an RxJava Observer. Almost every wrapper reads the current uid from DataCenter,
 * derives a token with Md5Utils.getMd5Code from that uid joined with
 * CommonParamsInterceptor.SECURITYCODE, calls the matching ApiService method and hands the
 * resulting observable plus the observer to toSubscribe. The calls go through one shared
 * ApiService held by a lazily created MemberMethod singleton in Holder and exposed by the
 * companion property instance. modifyUser and modifySpouse add uid and token to a caller's map
 * instead, and getUidByIm sends no uid or token at all.
 */
package com.garmeto.http.method

import com.common.request.CommonParamsInterceptor
import com.common.utils.Md5Utils
import com.garmeto.http.ApiService
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.AlbumListResponse
import com.garmeto.http.entity.AlbumResponse
import com.garmeto.http.entity.AttentionResponse
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.BlackListResponse
import com.garmeto.http.entity.CertifyListResponse
import com.garmeto.http.entity.IdentifyResponse
import com.garmeto.http.entity.LabelListResponse
import com.garmeto.http.entity.OtherCertifyResponse
import com.garmeto.http.entity.PlusPayResponse
import com.garmeto.http.entity.PraiseResponse
import com.garmeto.http.entity.RecommendResponse
import com.garmeto.http.entity.RemindListResponse
import com.garmeto.http.entity.RequireConditionResponse
import com.garmeto.http.entity.SMSPayDetailResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.entity.SystemListResponse
import com.garmeto.http.entity.UserByImResponse
import com.garmeto.http.entity.UserInfoResponse
import com.garmeto.http.entity.UserLabelResponse
import com.garmeto.http.entity.VisitorResponse

import io.reactivex.Observer

import java.util.HashMap

/**
 * Each instance builds its own ApiService in init, but the wrapper methods below resolve the
 * unqualified name instance to the companion property, so they always call the Holder singleton's
 * ApiService rather than this object's apiService.
 */
class MemberMethod : BaseMethods() {

    /**
     * Set once in init from the Retrofit instance returned by mRetrofit(), which comes from
     * BaseMethods.
     */
    var apiService: ApiService

    init {
        // Retrofit's create turns the ApiService interface into a proxy whose methods return the
        // observables passed to toSubscribe.
        apiService = mRetrofit().create(ApiService::class.java)
    }

    /**
     * A nested Kotlin object is initialised on first access, so the single MemberMethod, and with
     * it its ApiService, is only built the first time instance is read.
     */
    private object Holder {
        val instance = MemberMethod()
    }

    companion object {
        /**
         * This returns the ApiService, not the MemberMethod, so MemberMethod.instance gives
         * outside callers the raw Retrofit proxy without the uid and token handling of the
         * wrappers.
         */
        val instance: ApiService
            get() = Holder.instance.apiService
    }

    fun logout(observer: Observer<BaseResponse>) {
        // The uid is read on every call rather than cached, so a change in DataCenter takes effect
        // on the next request.
        val uid = DataCenter.instance.uid
        // The token is a function of uid and SECURITYCODE alone, so it is identical for every
        // request from the same uid; for uid "123" it is getMd5Code("123" + SECURITYCODE).
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.logout(uid, token)
        // toSubscribe receives the not yet subscribed observable together with the observer, and
        // every wrapper in this class ends the same way.
        toSubscribe(observable, observer)
    }

    //打招呼
    fun setSayHello(status: Int, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // The status is sent as text, so status 1 goes out as "1".
        val observable = instance.sethello(uid, token, status.toString())
        toSubscribe(observable, observer)
    }

    //我感兴趣
    fun interested(observer: Observer<RecommendResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Needs only the signed uid and token, with no page or filter argument.
        val observable = instance.interested(uid, token)
        toSubscribe(observable, observer)
    }

    //意见反馈
    fun feedback(img: String, content: String, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // The ApiService takes content before img, the opposite of this method's parameter order.
        val observable = instance.feedback(uid, token, content, img)
        toSubscribe(observable, observer)
    }

    //赞我列表
    fun praiseMeList(page: String, observer: Observer<PraiseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // The page number is passed as a string as it stands, with no parsing or range check here;
        // the other paged lists below do the same.
        val observable = instance.praiseMeList(uid, token, page)
        toSubscribe(observable, observer)
    }

    //我赞列表
    fun minePraiseList(page: String, observer: Observer<PraiseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.minePraiseList(uid, token, page)
        toSubscribe(observable, observer)
    }

    //关注我列表
    fun attentionMeList(page: String, observer: Observer<AttentionResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.attentionMeList(uid, token, page)
        toSubscribe(observable, observer)
    }

    //我的关注列表
    fun mineAttentionList(page: String, observer: Observer<AttentionResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.mineAttentionList(uid, token, page)
        toSubscribe(observable, observer)
    }

    //访问过我的列表
    fun visitMeList(page: String, observer: Observer<VisitorResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.visitMeList(uid, token, page)
        toSubscribe(observable, observer)
    }

    //我访问过的列表
    fun mineVisitor(page: String, observer: Observer<VisitorResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.mineVisitor(uid, token, page)
        toSubscribe(observable, observer)
    }

    //相册列表
    fun album(page: String, observer: Observer<AlbumListResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.album(uid, token, page)
        toSubscribe(observable, observer)
    }

    //相册删除
    fun albumDelete(id: String, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // The id of the album entry is forwarded unchanged beside the signed uid and token.
        val observable = instance.albumDelete(uid, token, id)
        toSubscribe(observable, observer)
    }


    //相册设置头像
    fun albumSetAvatar(id: String, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Same signing and argument layout as albumDelete; only the ApiService endpoint differs.
        val observable = instance.albumSetAvatar(uid, token, id)
        toSubscribe(observable, observer)
    }

    //相册上传
    fun albumIncrease(img: String, observer: Observer<AlbumResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // The img string is passed straight through, and the reply is parsed as an AlbumResponse
        // rather than a BaseResponse.
        val observable = instance.albumIncrease(uid, token, img)
        toSubscribe(observable, observer)
    }


    fun modifyUser(map: HashMap<String, String>, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Writes into the caller's own HashMap, so any "uid" or "token" key already present is
        // overwritten and the map still holds both entries after the method returns.
        map.put("uid", uid)
        map.put("token", token)
        val observable = instance.modifyUser(map)
        toSubscribe(observable, observer)
    }

    fun modifySpouse(map: HashMap<String, String>, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Same map mutation as in modifyUser, but the map goes to the modifySpouse endpoint.
        map.put("uid", uid)
        map.put("token", token)
        val observable = instance.modifySpouse(map)
        toSubscribe(observable, observer)
    }

    fun authentication(observer: Observer<CertifyListResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.authentication(uid, token)
        toSubscribe(observable, observer)
    }

    fun userInfo(observer: Observer<UserInfoResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.userInfo(uid, token)
        toSubscribe(observable, observer)
    }

    fun spouseInfo(observer: Observer<RequireConditionResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // The wrapper is named spouseInfo but calls ApiService.spouse and expects a
        // RequireConditionResponse.
        val observable = instance.spouse(uid, token)
        toSubscribe(observable, observer)
    }

    //个人参数标签列表
    fun labelList(type: String, observer: Observer<LabelListResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // The type string selects which label list is requested and is forwarded unchanged.
        val observable = instance.labelList(uid, token, type)
        toSubscribe(observable, observer)
    }

    //个人参数标签编辑
    fun labelEdit(type: String, name: String, observer: Observer<StringResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Sends the label type and a name, and the reply is parsed as a StringResponse.
        val observable = instance.labelEdit(uid, token, type, name)
        toSubscribe(observable, observer)
    }

    //个人参数标签提交
    fun labelSub(type: String, labelid: String, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Submits a label id under the given type, while labelDel takes only the id.
        val observable = instance.labelSub(uid, token, type, labelid)
        toSubscribe(observable, observer)
    }

    //个人参数标签删除
    fun labelDel(labelId: String, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.labelDel(uid, token, labelId)
        toSubscribe(observable, observer)
    }

    fun getLabel(observer: Observer<UserLabelResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.getLabel(uid, token)
        toSubscribe(observable, observer)
    }

    //认证身份资料
    fun identitydata(observer: Observer<IdentifyResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Takes no type, unlike certdata below, which passes a type for the other kinds of
        // certification.
        val observable = instance.identitydata(uid, token)
        toSubscribe(observable, observer)
    }

    //其他类型认证资料
    fun certdata(type: String, observer: Observer<OtherCertifyResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.certdata(uid, token, type)
        toSubscribe(observable, observer)
    }

    //申请认证
    fun authSub(type: String, img: String, str_one: String, str_two: String, id: String = "", observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // The id defaults to "" and comes before observer, so a caller that leaves out id must
        // pass observer as a named argument.
        val observable = instance.authsub(uid, token, type, img, str_one, str_two, id)
        toSubscribe(observable, observer)
    }

    //购买plus
    fun buyvip(observer: Observer<PlusPayResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Returns a PlusPayResponse and takes no amount or product argument, so only uid and token
        // are sent.
        val observable = instance.buyvip(uid, token)
        toSubscribe(observable, observer)
    }

    //pay信息
    fun smsPay(observer: Observer<SMSPayDetailResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Same uid and token pair, with the reply parsed as an SMSPayDetailResponse.
        val observable = instance.smsPay(uid, token)
        toSubscribe(observable, observer)
    }

    //系统通知列表
    fun systemList(page: String, observer: Observer<SystemListResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.systemList(uid, token, page)
        toSubscribe(observable, observer)
    }

    //提醒列表
    fun remindList(page: String, observer: Observer<RemindListResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.remindList(uid, token, page)
        toSubscribe(observable, observer)
    }

    //黑名单列表
    fun blackList(page: String, observer: Observer<BlackListResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        val observable = instance.blackList(uid, token, page)
        toSubscribe(observable, observer)
    }

    //移出黑名单
    fun blackDelete(buid: String, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // buid is the id of the other user to take off the list, while uid stays the signed
        // current user.
        val observable = instance.blackDelete(uid, token, buid)
        toSubscribe(observable, observer)
    }

    //隐私设置
    fun privacy(type: String, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // The type string is forwarded unchanged to the privacy endpoint.
        val observable = instance.privacy(uid, token, type)
        toSubscribe(observable, observer)
    }

    //消息全部已读
    fun alreadyRead(observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Sends no message ids, so the request carries only uid and token.
        val observable = instance.alreadyRead(uid, token)
        toSubscribe(observable, observer)
    }



	//即时聊天

    fun chat(buid: String,content: String, observer: Observer<BaseResponse>) {
        val uid = DataCenter.instance.uid
        val token = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        // Sends the target buid and the message content after the signed uid and token.
        val observable = instance.chat(uid, token,buid,content)
        toSubscribe(observable, observer)
    }

	//云信ID获取用户信息
    fun getUidByIm(yxuser: String,observer: Observer<UserByImResponse>) {
        // The only wrapper that sends no uid or token: the yxuser string alone goes to
        // ApiService.getuid.
        val observable = instance.getuid(yxuser)
        toSubscribe(observable, observer)
    }
}
