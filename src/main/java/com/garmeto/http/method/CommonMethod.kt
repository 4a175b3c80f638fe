/*
 * Wraps several ApiService endpoints and subscribes each through toSubscribe, so results reach the
 * observer on the main thread. A single shared CommonMethod in Holder owns the ApiService that
 * every wrapper calls. That ApiService is built from mRetrofit when the instance is constructed.
 * Most wrappers sign the request with the current uid plus a token derived from it.
 */
package com.garmeto.http.method

import com.common.request.CommonParamsInterceptor
import com.common.request.RequestManager
import com.common.request.uploadfile.UploadFileManager
import com.common.utils.Md5Utils
import com.garmeto.http.ApiService
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.ConfigResponse
import com.garmeto.http.entity.KeyValueResponse
import com.garmeto.http.entity.NewMessageResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.entity.WxPayResponse
import com.garmeto.manager.Constants

import io.reactivex.Observer

import java.io.File

import okhttp3.RequestBody

class CommonMethod : BaseMethods() {

    // 单例持有者，提供共享的 ApiService
    private object Holder {
        /**
         * Created on the first access to Holder, which happens on the first getInstance call; the
         * JVM's class initialization runs it once.
         */
        val commonMethod = CommonMethod()
    }

    companion object {
        /**
         * Instance methods also call through this shared instance rather than through their own
         * apiService field.
         */
        fun getInstance(): ApiService {
            return Holder.commonMethod.apiService
        }
    }

    /**
     * Built once per CommonMethod, so it keeps the base URL that Constants supplied at
     * construction time.
     */
    var apiService: ApiService = mRetrofit().create(ApiService::class.java)


    /**
     * 加载远程配置
     */
    fun loadConfig(observer: Observer<BaseResponse>) {
        // Loading the config overwrites two global base URLs as a side effect before the request
        // is made.
        RequestManager.BaseUrl = "https://gitee.com"
        Constants.baseUrl = "https://api.dating-app.example/app/"
        val observable =
            CommonMethod.getInstance().loadConfig("https://gitee.com/example-user/sample-project/raw/master/configMarrier.json")
        toSubscribe(observable, observer)
    }

    fun configCom(appversign: String, observer: Observer<ConfigResponse>) {
        var observable = CommonMethod.getInstance().configCom(appversign)
        toSubscribe(observable, observer)
    }

    fun fieldValue(observer: Observer<KeyValueResponse>) {
        val uid = DataCenter.getInstance().uid
        // The token is the MD5 of the uid string followed by the security code. For example, uid
        // "42" hashes "42" with the code appended. The wrappers below repeat this derivation.
        val token = Md5Utils.getMd5Code(uid.plus(CommonParamsInterceptor.SECURITYCODE))
        val observable = CommonMethod.getInstance().fieldValue(uid, token)

        toSubscribe(observable, observer)
    }

    fun start(observer: Observer<BaseResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid.plus(CommonParamsInterceptor.SECURITYCODE))
        val observable = CommonMethod.getInstance().start(uid, token)
        toSubscribe(observable, observer)
    }

    fun isRed(observer: Observer<NewMessageResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid.plus(CommonParamsInterceptor.SECURITYCODE))
        val observable = CommonMethod.getInstance().isRed(uid, token)
        toSubscribe(observable, observer)
    }

    fun uploadPicture(picture: File, type: String, subscriber: Observer<StringResponse>) {
        val map = HashMap<String, RequestBody>()
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid.plus(CommonParamsInterceptor.SECURITYCODE))
        // The text fields go into the map as RequestBody parts, while the picture itself is sent
        // separately as a file part named img.
        UploadFileManager.addFormParams(map, "type", type)
        UploadFileManager.addFormParams(map, "uid", uid)
        UploadFileManager.addFormParams(map, "token", token)
        UploadFileManager.addFormParams(map, "img", "img")

        val observable = CommonMethod.getInstance().upload(map, UploadFileManager.files2Parts("img", arrayOf(picture)))
        toSubscribe(observable, subscriber)
    }

    /**
     * vid and sid are optional, so a caller that omits them must pass observer by name because it
     * comes last.
     */
    fun payment(type: String, cate:String, vid:String = "", sid:String = "", observer: Observer<WxPayResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid.plus(CommonParamsInterceptor.SECURITYCODE))
        val observable = CommonMethod.getInstance().payment(uid, token, type, cate, vid, sid)
        toSubscribe(observable, observer)
    }


    /**
     * Takes the same inputs and token as payment but calls the paymentAli endpoint and delivers a
     * StringResponse.
     */
    fun paymentAli(type: String, cate:String, vid:String = "", sid:String = "", observer: Observer<StringResponse>) {
        val uid = DataCenter.getInstance().uid
        val token = Md5Utils.getMd5Code(uid.plus(CommonParamsInterceptor.SECURITYCODE))
        val observable = CommonMethod.getInstance().paymentAli(uid, token, type, cate, vid, sid)
        toSubscribe(observable, observer)
    }
}
