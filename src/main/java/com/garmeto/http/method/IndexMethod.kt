package com.garmeto.http.method

import com.common.request.CommonParamsInterceptor.Companion.SECURITYCODE
import com.common.utils.EmptyUtils
import com.common.utils.Md5Utils
import com.garmeto.http.ApiService
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.AdvertiseResponse
import com.garmeto.http.entity.AlbumListResponse
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.CertifyPayResponse
import com.garmeto.http.entity.CurRecommendResponse
import com.garmeto.http.entity.FindResponse
import com.garmeto.http.entity.IndustryResponse
import com.garmeto.http.entity.PersonDetailResponse
import com.garmeto.http.entity.PersonResponse
import com.garmeto.http.entity.RecommentHelloResponse
import com.garmeto.http.entity.SMSDetailResponse
import com.garmeto.http.entity.StatusResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.entity.TopicDetailResponse
import com.garmeto.http.entity.UserResponse

import io.reactivex.Observer

class IndexMethod : BaseMethods {
    var apiService: ApiService

    constructor() : super() {
        this.apiService = mRetrofit().create(ApiService::class.java)
    }

    // Lazily created singleton that owns the shared ApiService
    private  object Holder {
        val instance: IndexMethod = IndexMethod()
    }

    companion object {
        val instance: ApiService
            get() = Holder.instance.apiService
    }

    fun login(phone: String,password: String?,observer: Observer<UserResponse>){
      val observable = instance.login(phone,Md5Utils.getMd5Code(password))
                    toSubscribe(observable,observer)
    }

    fun register(phone: String, password: String?, code: String?, observer: Observer<UserResponse>) {
        var map = HashMap<String,String>()
        map["tel"]=phone
        map["password"]= Md5Utils.getMd5Code(password?:"")
        if(EmptyUtils.isNotEmpty(code)){map["code"]=code?:""}
        val observable = instance.register(map)

        toSubscribe(observable,observer)
    }

    fun forget(phone: String,password: String?,code: String?,observer: Observer<StringResponse>){
        var map = HashMap<String,String>()
        map["tel"]=phone
        map["password"]= Md5Utils.getMd5Code(password?:"")
        if(EmptyUtils.isNotEmpty(code)){map["code"]=code?:""}
        val observable = instance.forget(map)
        toSubscribe(observable,observer)
    }

    fun sendCode(phone: String,observer: Observer<BaseResponse>){
        val observable = instance.sendCode(phone)
        toSubscribe(observable,observer)

    }

    fun verifyCheck(phone: String,code: String,type: String,observer: Observer<StatusResponse>){
      val observable =   instance.verifyCheck(phone,code,type)
        toSubscribe(observable,observer)
    }

    fun checktel(phone: String,observer: Observer<StatusResponse>){
      val observable =   instance.checktel(phone)
        toSubscribe(observable,observer)
    }

    fun fillInfo(image: String, sex: String, birthday: String, place: String, income: String, industry: String, profession: String, education: String, introduce: String,observer: Observer<BaseResponse>) {
        val map = HashMap<String, String>()
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        map["uid"] = uid
        map["token"] = token
        map["img"] = image
        map["sex"] = sex
        map["birthday"] = birthday
        map["city"] = place
        map["income"] = income
        map["industry"] = industry
        map["occupation"] = profession
        map["education"] = education
        map["introduce"] = introduce
      val observable =  CommonMethod.getInstance().fillInfo(map)
       toSubscribe(observable,observer)
    }

    fun username(name: String,observer: Observer<BaseResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
      val observable =  instance.username(uid, token, name)
        toSubscribe(observable,observer)
    }

    fun sendLetter(buid: String,observer: Observer<BaseResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable =  instance.sendLetter(buid, uid, token)
        toSubscribe(observable,observer)
    }

    fun industry(observer: Observer<IndustryResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.industry(uid, token)
        toSubscribe(observable,observer)
    }

    fun identity(realname: String, card_number: String, type: String, front: String, hand: String, source: String,observer: Observer<BaseResponse>) {
        val map = HashMap<String, String>()
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        map["uid"] = uid
        map["token"] = token
        map["realname"] = realname
        map["card_number"] = card_number
        map["type"] = type
        map["front"] = front
        map["hand"] = hand
        map["source"] = source
        val observable =  CommonMethod.getInstance().identity(map)
        toSubscribe(observable,observer)
    }

    fun certification(observer: Observer<CertifyPayResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.certification(uid, token)
        toSubscribe(observable,observer)
    }

    fun looks(city: String,observer: Observer<BaseResponse>) {
        val observable = instance.looks(city)
        toSubscribe(observable,observer)
    }

    fun indexNoLogin(page: String, sex: String, city: String,observer: Observer<PersonResponse>){
        val observable = instance.indexNoLogin("", "", page,sex, city)
        toSubscribe(observable,observer)
    }

    fun useralbum(page: String, oid: String,observer: Observer<AlbumListResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = MemberMethod.instance.useralbum(uid, token, page , oid)
        toSubscribe(observable,observer)
    }

    fun attention(buid: String,observer: Observer<BaseResponse> ) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.attention(uid, token, buid)
        toSubscribe(observable,observer)
    }

    fun attcancel(buid: String, observer: Observer<BaseResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.attcancel(uid, token, buid)
        toSubscribe(observable,observer)
    }

    fun sendhello(buid: String, observer: Observer<BaseResponse> ) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.sendhello(uid, token, buid)
        toSubscribe(observable,observer)
    }

    fun nolike(buid: String, observer: Observer<BaseResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.nolike(uid, token, buid)
        toSubscribe(observable,observer)
    }

    fun topicListDetail(topicId: String, page: String, observer: Observer<TopicDetailResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.topicListDetail(uid, token, topicId,page)
        toSubscribe(observable,observer)
    }

    fun blackUser(buid: String, type: String, observer: Observer<BaseResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.blackUser(uid, token, buid, type)
        toSubscribe(observable,observer)
    }

    fun  getHelloData(observer: Observer<RecommentHelloResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.getHelloData(uid, token)
        toSubscribe(observable,observer)
    }

    fun online( oid: String, observer: Observer<StringResponse> ) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.online(uid, token, oid)
        toSubscribe(observable,observer)
    }

    fun advertisement(observer: Observer<AdvertiseResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.advertisement(uid, token, "2")
        toSubscribe(observable,observer)
    }

    fun smsDetail(buid: String,observer: Observer<SMSDetailResponse> ) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.smsDetail(uid, token, buid)
        toSubscribe(observable,observer)
    }

    fun smsSubmit(buid: String, content: String, observer: Observer<BaseResponse> ) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.smsSubmit(uid, token, buid, content)
        toSubscribe(observable,observer)
    }

    fun userDetail(oid: String, observer: Observer<PersonDetailResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.userDetail(uid, token, oid)
        toSubscribe(observable,observer)
    }

    fun reportUser(buid: String, type: String, img: String, content: String, observer: Observer<BaseResponse> ) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.reportUser(uid, token, buid, type, img, content)
        toSubscribe(observable,observer)
    }

    fun index(map: HashMap<String,String>, observer: Observer<PersonResponse>) {
            val uid: String = DataCenter.getInstance().uid
            val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
            map["uid"] = uid
            map["token"] = token
            val observable = CommonMethod.getInstance().index(map as HashMap<String, String?>)
        toSubscribe(observable,observer)
    }

    fun activity(page: String, observer: Observer<FindResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
        val observable = instance.activity(uid, token, page,"2")
        toSubscribe(observable,observer)
    }

    fun recommend( observer: Observer<CurRecommendResponse>) {
        val uid: String = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid + SECURITYCODE)
       val observable = instance.recommend(uid, token)
        toSubscribe(observable,observer)
    }



}
