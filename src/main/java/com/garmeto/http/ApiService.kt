package com.garmeto.http

import com.garmeto.http.entity.AdvertiseResponse
import com.garmeto.http.entity.AlbumListResponse
import com.garmeto.http.entity.AlbumResponse
import com.garmeto.http.entity.AttentionResponse
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.BlackListResponse
import com.garmeto.http.entity.CertifyListResponse
import com.garmeto.http.entity.CertifyPayResponse
import com.garmeto.http.entity.CommentListResponse
import com.garmeto.http.entity.CommentResponse
import com.garmeto.http.entity.ConfigResponse
import com.garmeto.http.entity.CurRecommendResponse
import com.garmeto.http.entity.DynamicDetailResponse
import com.garmeto.http.entity.DynamicResponse
import com.garmeto.http.entity.FindResponse
import com.garmeto.http.entity.IdentifyResponse
import com.garmeto.http.entity.IndustryResponse
import com.garmeto.http.entity.IntResponse
import com.garmeto.http.entity.KeyValueResponse
import com.garmeto.http.entity.LabelListResponse
import com.garmeto.http.entity.NewMessageResponse
import com.garmeto.http.entity.OtherCertifyResponse
import com.garmeto.http.entity.PersonDetailResponse
import com.garmeto.http.entity.PersonResponse
import com.garmeto.http.entity.PlusPayResponse
import com.garmeto.http.entity.PraiseResponse
import com.garmeto.http.entity.RecommendResponse
import com.garmeto.http.entity.RecommentHelloResponse
import com.garmeto.http.entity.RemindListResponse
import com.garmeto.http.entity.RequireConditionResponse
import com.garmeto.http.entity.SMSDetailResponse
import com.garmeto.http.entity.SMSPayDetailResponse
import com.garmeto.http.entity.StatusResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.entity.SystemListResponse
import com.garmeto.http.entity.TopicDetailResponse
import com.garmeto.http.entity.UserByImResponse
import com.garmeto.http.entity.UserDynamicResponse
import com.garmeto.http.entity.UserInfoResponse
import com.garmeto.http.entity.UserLabelResponse
import com.garmeto.http.entity.UserResponse
import com.garmeto.http.entity.VisitorResponse
import com.garmeto.http.entity.WxPayResponse

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    /**登陆注册接口*/
    @FormUrlEncoded
    @POST("Index/register")
    fun register(@FieldMap bean: HashMap<String, out String?>): Observable<UserResponse>

    @FormUrlEncoded
    @POST("Index/sendcode")
    fun sendCode(@Field("tel") phone: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/checktel")
    fun checktel(@Field("tel") phone: String): Observable<StatusResponse>

    @FormUrlEncoded
    @POST("Index/verifycheck")
    fun verifyCheck(@Field("tel") phone: String, @Field("code") code: String, @Field("type") type: String): Observable<StatusResponse>

    @FormUrlEncoded
    @POST("Index/login")
    fun login(@Field("tel") phone: String, @Field("password") password: String): Observable<UserResponse>

    @FormUrlEncoded
    @POST("Member/logout")
    fun logout(@Field("uid") uid: String, @Field("token") token: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/forget")
    fun forget(@FieldMap bean: HashMap<String, out String?>): Observable<StringResponse>


    @Streaming
    @GET
    fun loadConfig(@Url url: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/main")
    fun configCom(@Field("appversign") appversign: String): Observable<ConfigResponse>

    @FormUrlEncoded
    @POST("Index/adlists")
    fun adLists(@Field("type") type: String, @Field("teltype") teltype: String, @Field("page") page: String): Observable<ConfigResponse>

    @FormUrlEncoded
    @POST("Index/activity")
    fun activity(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String, @Field("type") type: String): Observable<FindResponse>

    /**
     * uid and token are posted here as well, like every other form call. An empty string is still
     * sent as the field with an empty value.
     */
    @FormUrlEncoded
    @POST("Index/preview")
    fun indexNoLogin(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("page") page: String,
            @Field("sex") sex: String,
            @Field("city") city: String
    ): Observable<PersonResponse>

    @FormUrlEncoded
    @POST("Member/getuid")
    fun getuid(@Field("yxuser") yxuser: String): Observable<UserByImResponse>

    @FormUrlEncoded
    @POST("Index/index")
    fun index(@FieldMap uid: HashMap<String, String>): Observable<PersonResponse>

    @FormUrlEncoded
    @POST("Index/industry")
    fun industry(@Field("uid") uid: String, @Field("token") token: String): Observable<IndustryResponse>

    @FormUrlEncoded
    @POST("Index/identity")
    fun identity(@FieldMap uid: HashMap<String, String>): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/fieldvalue")
    fun fieldValue(@Field("uid") uid: String, @Field("token") token: String): Observable<KeyValueResponse>

    /**
     * The map's keys become the form field names as given. A null value throws in Retrofit instead
     * of being skipped.
     */
    @FormUrlEncoded
    @POST("Index/fillinfo")
    fun fillInfo(@FieldMap uid: HashMap<String, out String?>): Observable<BaseResponse>

    @Multipart
    @POST("Index/upload")
    fun upload(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>, @Part file: List<MultipartBody.Part>): Observable<StringResponse>

    @FormUrlEncoded
    @POST("Index/looks")
    fun looks(@Field("city") city: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/username")
    fun username(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("name") name: String
    ): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/start")
    fun start(@Field("uid") uid: String, @Field("token") token: String): Observable<BaseResponse>

    /**
     * Unlike userDetail, which also sends uid, token and oid, this parses the reply as
     * StringResponse.
     */
    @FormUrlEncoded
    @POST("Index/online")
    fun online(@Field("uid") uid: String, @Field("token") token: String, @Field("oid") oid: String): Observable<StringResponse>

    @FormUrlEncoded
    @POST("Index/sendhello")
    fun sendhello(@Field("uid") uid: String, @Field("token") token: String, @Field("buid") buid: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/setautohello")
    fun sethello(@Field("uid") uid: String, @Field("token") token: String, @Field("status") status: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/recommend")
    fun recommend(@Field("uid") uid: String, @Field("token") token: String): Observable<CurRecommendResponse>

    @FormUrlEncoded
    @POST("Index/view")
    fun userDetail(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("oid") oid: String
    ): Observable<PersonDetailResponse>

    /**
     * Unlike its neighbours, buid comes before uid and token. Positional callers must pass the
     * target id first.
     */
    @FormUrlEncoded
    @POST("Index/sendletter") //发信
    fun sendLetter(@Field("buid") buid: String, @Field("uid") uid: String, @Field("token") token: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/nolike")
    fun nolike(@Field("uid") uid: String, @Field("token") token: String, @Field("buid") buid: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/attention") //关注
    fun attention(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("buid") buid: String
    ): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/attcancel") //取消关注
    fun attcancel(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("buid") buid: String
    ): Observable<BaseResponse>

    /**
     * Same uid, token, buid and type fields as cancelBlackUser. Only the path differs.
     */
    @FormUrlEncoded
    @POST("Index/blackuser")
    fun blackUser(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("buid") buid: String,
            @Field("type") type: String
    ): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/authsub")
    fun authsub(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("type") type: String,
            @Field("img") img: String,
            @Field("str_one") str_one: String,
            @Field("str_two") str_two: String,
            @Field("id") id: String
    ): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/authentication") //我的认证列表
    fun authentication(
            @Field("uid") uid: String,
            @Field("token") token: String
    ): Observable<CertifyListResponse>

    @FormUrlEncoded
    @POST("Index/certification") //认证列表
    fun certification(
            @Field("uid") uid: String,
            @Field("token") token: String
    ): Observable<CertifyPayResponse>

    /**
     * Shares Pay/payment with paymentAli. Changing the field list here without changing it there
     * makes the two calls send different forms to one endpoint.
     */
    @FormUrlEncoded
    @POST("Pay/payment")
    fun payment(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("type") type: String,
            @Field("cate") cate: String,
            @Field("vid") vid: String,
            @Field("sid") sid: String
    ): Observable<WxPayResponse>

    /**
     * Posts to the same endpoint with the same six fields as payment. Only the converter target
     * differs, so the same body is parsed as StringResponse instead of WxPayResponse. Pick this
     * method only when the reply for the given type fits StringResponse.
     */
    @FormUrlEncoded
    @POST("Pay/payment")
    fun paymentAli(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("type") type: String,
            @Field("cate") cate: String,
            @Field("vid") vid: String,
            @Field("sid") sid: String
    ): Observable<StringResponse>

    @FormUrlEncoded
    @POST("Member/isred")//是否有新信
    fun isRed(@Field("uid") uid: String, @Field("token") token: String): Observable<NewMessageResponse>

    /**
     * Same path and fields as remindList. This one parses only into BaseResponse, so list data in
     * the reply is dropped.
     */
    @FormUrlEncoded
    @POST("Member/remind") //信息提醒
    fun remind(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("page") page: String
    ): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/info") //获取个人信息
    fun userInfo(
            @Field("uid") uid: String,
            @Field("token") token: String
    ): Observable<UserInfoResponse>

    @FormUrlEncoded
    @POST("Member/buyvip")
    fun buyvip(
            @Field("uid") uid: String,
            @Field("token") token: String
    ): Observable<PlusPayResponse>

    /**
     * Any Map works here, not only HashMap. A null value still makes Retrofit throw rather than
     * drop the field.
     */
    @FormUrlEncoded
    @POST("Member/modifyuser")
    fun modifyUser(@FieldMap params: Map<String, String?>): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/blacklist")
    fun blackList(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("page") page: String
    ): Observable<BlackListResponse>

    @FormUrlEncoded
    @POST("Member/blackdel")
    fun blackDelete(@Field("uid") uid: String, @Field("token") token: String, @Field("buid") buid: String): Observable<BaseResponse>

    /**
     * Takes the same four fields as blackUser, so the caller passes the same type value on both.
     */
    @FormUrlEncoded
    @POST("Index/cancelblack") //解除拖黑
    fun cancelBlackUser(@Field("uid") uid: String, @Field("token") token: String, @Field("buid") buid: String, @Field("type") type: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/spouse")
    fun spouse(
            @Field("uid") uid: String,
            @Field("token") token: String
    ): Observable<RequireConditionResponse>

    /**
     * Same null-value rule as modifyUser. Keys are posted exactly as the caller spells them.
     */
    @FormUrlEncoded
    @POST("Member/modifyspouse")
    fun modifySpouse(@FieldMap params: Map<String, String?>): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/visitorlist")
    fun visitMeList(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String): Observable<VisitorResponse>

    @FormUrlEncoded
    @POST("Member/myvisitor")
    fun mineVisitor(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String): Observable<VisitorResponse>

    @FormUrlEncoded
    @POST("Member/zanlist")
    fun praiseMeList(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String): Observable<PraiseResponse>

    @FormUrlEncoded
    @POST("Member/myzanlist")
    fun minePraiseList(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String): Observable<PraiseResponse>

    @FormUrlEncoded
    @POST("Member/fanslist")
    fun attentionMeList(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String): Observable<AttentionResponse>

    @FormUrlEncoded
    @POST("Member/attentionlist")
    fun mineAttentionList(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String): Observable<AttentionResponse>

    @FormUrlEncoded
    @POST("Member/push")
    fun systemList(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String): Observable<SystemListResponse>

    /**
     * Parses into AttentionResponse, so only fields of that type are read from the reply.
     */
    @FormUrlEncoded
    @POST("Member/pushdel")
    fun systemDelete(@Field("uid") uid: String, @Field("token") token: String, @Field("pid") pid: String): Observable<AttentionResponse>

    /**
     * Hits Member/remind like remind, but keeps the list by parsing into RemindListResponse.
     */
    @FormUrlEncoded
    @POST("Member/remind")
    fun remindList(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String): Observable<RemindListResponse>

    @FormUrlEncoded
    @POST("Member/alreadyread")
    fun alreadyRead(@Field("uid") uid: String, @Field("token") token: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Dy/dynamic")
    fun dynamicList(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String, @Field("type") type: String): Observable<DynamicResponse>

    @FormUrlEncoded
    @POST("Dy/udy")
    fun userDyList(@Field("uid") uid: String, @Field("token") token: String, @Field("oid") oid: String, @Field("page") page: String): Observable<UserDynamicResponse>


    @FormUrlEncoded
    @POST("Dy/dyview")
    fun dyDetail(@Field("uid") uid: String, @Field("token") token: String, @Field("dyid") dyid: String): Observable<DynamicDetailResponse>

    @FormUrlEncoded
    @POST("Dy/comment")
    fun dyCommentList(@Field("uid") uid: String, @Field("token") token: String, @Field("dyid") dyid: String, @Field("page") page: String): Observable<CommentListResponse>

    @FormUrlEncoded
    @POST("Dy/dyguest")
    fun dyComment(@Field("uid") uid: String, @Field("token") token: String, @Field("content") content: String, @Field("dyid") dyid: String, @Field("replyid") replyid: String): Observable<CommentResponse>

    @FormUrlEncoded
    @POST("Dy/dyzan")
    fun dyPraise(@Field("uid") uid: String, @Field("token") token: String, @Field("dyid") dyid: String): Observable<StatusResponse>

    @FormUrlEncoded
    @POST("Dy/dydel")
    fun dyDelete(@Field("uid") uid: String, @Field("token") token: String, @Field("dyid") dyid: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Dy/comzan")
    fun dyCommentPraise(@Field("uid") uid: String, @Field("token") token: String, @Field("guestid") guestid: String): Observable<StatusResponse>

    /**
     * Parses into IntResponse, while the matching dyDelete for a whole post reads only
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("Dy/comdel")
    fun dyCommentDelete(@Field("uid") uid: String, @Field("token") token: String, @Field("guestid") guestid: String): Observable<IntResponse>

    @FormUrlEncoded
    @POST("Dy/releasedy")
    fun releasedy(@Field("uid") uid: String, @Field("token") token: String, @Field("img") img: String, @Field("content") content: String, @Field("type") type: String, @Field("topicid") topicid: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/album")
    fun album(@Field("uid") uid: String, @Field("token") token: String, @Field("page") page: String): Observable<AlbumListResponse>

    @FormUrlEncoded
    @POST("Member/addalbum")
    fun albumIncrease(@Field("uid") uid: String, @Field("token") token: String, @Field("img") ids: String): Observable<AlbumResponse>

    /**
     * Posted under "id" whatever the parameter is called. Any joining of several ids must be done
     * by the caller.
     */
    @FormUrlEncoded
    @POST("Member/albumdel")
    fun albumDelete(@Field("uid") uid: String, @Field("token") token: String, @Field("id") ids: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/setphoto")
    fun albumSetAvatar(@Field("uid") uid: String, @Field("token") token: String, @Field("id") id: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/buysms")
    fun smsPay(@Field("uid") uid: String, @Field("token") token: String): Observable<SMSPayDetailResponse>

    @FormUrlEncoded
    @POST("Index/sms")
    fun smsDetail(@Field("uid") uid: String, @Field("token") token: String, @Field("buid") buid: String): Observable<SMSDetailResponse>

    @FormUrlEncoded
    @POST("Index/smssub")
    fun smsSubmit(@Field("uid") uid: String, @Field("token") token: String, @Field("buid") buid: String, @Field("content") content: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Index/tview")
    fun topicListDetail(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("page") page: String,
            @Field("topicid") topicid: String
    ): Observable<TopicDetailResponse>

    @FormUrlEncoded
    @POST("Member/certdata")
    fun certdata(@Field("uid") uid: String, @Field("token") token: String, @Field("type") type: String): Observable<OtherCertifyResponse>

    @FormUrlEncoded
    @POST("Index/hello")
    fun getHelloData(@Field("uid") uid: String, @Field("token") token: String): Observable<RecommentHelloResponse>

    /**
     * The parameter named content is sent as the form field "type".
     */
    @FormUrlEncoded
    @POST("Member/labellist")
    fun labelList(@Field("uid") uid: String, @Field("token") token: String, @Field("type") content: String): Observable<LabelListResponse>

    @FormUrlEncoded
    @POST("Member/identitydata")
    fun identitydata(@Field("uid") uid: String, @Field("token") token: String): Observable<IdentifyResponse>

    @FormUrlEncoded
    @POST("Index/useralbum")
    fun useralbum(
            @Field("uid") uid: String,
            @Field("token") token: String,
            @Field("page") page: String,
            @Field("oid") oid: String
    ): Observable<AlbumListResponse>

    @FormUrlEncoded
    @POST("Member/chat")
    fun chat(@Field("uid") uid: String, @Field("token") token: String, @Field("buid") buid: String, @Field("content") content: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/privacy") //开启隐私
    fun privacy(@Field("uid") uid: String, @Field("token") token: String, @Field("type") type: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/guest") //反馈
    fun feedback(@Field("uid") uid: String, @Field("token") token: String, @Field("content") content: String, @Field("img") img: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/labelsub") //添加标签
    fun labelSub(@Field("uid") uid: String, @Field("token") token: String, @Field("type") type: String, @Field("labelid") labelid: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/labeledit") //编辑标签
    fun labelEdit(@Field("uid") uid: String, @Field("token") token: String, @Field("type") type: String, @Field("name") name: String): Observable<StringResponse>


    @FormUrlEncoded
    @POST("Member/labeldel") //删除标签
    fun labelDel(@Field("uid") uid: String, @Field("token") token: String, @Field("labelid") labelid: String): Observable<BaseResponse>


    @FormUrlEncoded
    @POST("Member/label")
    fun getLabel(@Field("uid") uid: String, @Field("token") token: String): Observable<UserLabelResponse>

    /**
     * The img parameter is posted under the key "imgs".
     */
    @FormUrlEncoded
    @POST("Index/report")
    fun reportUser(@Field("uid") uid: String, @Field("token") token: String, @Field("buid") buid: String, @Field("type") type: String, @Field("imgs") img: String, @Field("content") content: String): Observable<BaseResponse>

    /**
     * As in reportUser, img goes out as "imgs". This call also adds "cate" and uses "dyid" in
     * place of "buid".
     */
    @FormUrlEncoded
    @POST("Dy/report")
    fun reportdy(@Field("uid") uid: String, @Field("token") token: String, @Field("dyid") dyid: String, @Field("type") type: String, @Field("imgs") img: String, @Field("content") content: String, @Field("cate") cate: String): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("Member/interested")
    fun interested(@Field("uid") uid: String, @Field("token") token: String): Observable<RecommendResponse>

    /**
     * The parameter named oid is sent as the form field "type", not "oid".
     */
    @FormUrlEncoded
    @POST("Index/istan")
    fun advertisement(@Field("uid") uid: String, @Field("token") token: String, @Field("type") oid: String): Observable<AdvertiseResponse>
}
