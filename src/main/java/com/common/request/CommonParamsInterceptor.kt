/*
 * OkHttp interceptor that adds channel, version and serial parameters to each request and signs it
 * with an MD5 hash. It gathers the existing parameters from the query string, a POST body or the
 * text parts of a multipart body. It merges them with the common ones and hashes their values,
 * sorted by key, with the secret appended. Form-encoded POST bodies get the common fields and hash
 * appended to the body; all other requests get them as query parameters.
 */
package com.common.request

import android.text.TextUtils
import com.common.utils.AppUtils
import com.common.utils.Md5Utils
import java.io.IOException
import java.net.URLDecoder
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

open class CommonParamsInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response {
        //添加参数需要拿到request
        val oldRequest = chain?.request()
        var newRequest = oldRequest?.newBuilder()
        val method = oldRequest?.method()
        val url = oldRequest?.url().toString()
        //去掉scheme://host后剩下的路径和参数
        val path = url.replace(oldRequest?.url()?.scheme() + "://" + oldRequest?.url()?.host(), "")
        //构造公参
        val commonMap = HashMap<String, String>()
        commonMap["channel"] = CHANNEL//渠道
        commonMap["version"] = VERSION//版本
        commonMap["serial"] = SERIAL
        //先将请求参数和公参放到一起
        val requestParams = returnRequestParams(oldRequest!!, method!!, path) + "&" + commonMap.map { "${it.key}=${it.value}" }.joinToString("&")
        //按照&分割并排序，再依次拼接每个参数的值
        var hash = requestParams.removePrefix("&").split("&").sorted().map { it.substringAfter("=", "") }.joinToString("")
        hash += SECURITYCODE
        // Decoding happens after joining, so percent-escapes in a form body or a GET query are
        // decoded once, before hashing.
        hash = URLDecoder.decode(hash, "utf-8")
        //注意post表单请求的时候公参追加到请求体
        if ("POST" == method && oldRequest.body()?.contentType()?.subtype() == "x-www-form-urlencoded") {//post表单方式
            // A form-encoded body that is not a FormBody leaves newRequest as an unchanged copy of
            // the original, so no common parameters or hash are added.
            if (oldRequest.body() is FormBody) {
                val bodyBuilder = FormBody.Builder()
                //添加表单字段
                commonMap.forEach {
                    bodyBuilder.add(it.key, it.value)
                }
                bodyBuilder.add("hash", Md5Utils.getMd5Code(hash))
                createFormBody(bodyBuilder, oldRequest, newRequest!!)
            }
        } else {//get请求和其他非表单的方式，公参拼接到url后面
            val addUrl = oldRequest.url()?.newBuilder()?.scheme(oldRequest.url().scheme())?.host(oldRequest.url().host())
            commonMap.forEach {
                addUrl?.addQueryParameter(it.key, it.value)
            }
            if (addUrl != null) {
                // Only this branch lowercases the digest; the form branch uses getMd5Code's output
                // unchanged.
                addUrl.addQueryParameter("hash", Md5Utils.getMd5Code(hash).toLowerCase())//添加hash值，小写
            }
            newRequest = oldRequest.newBuilder()?.method(oldRequest.method(), oldRequest.body())?.url(addUrl!!.build())
        }
        return chain!!.proceed(newRequest!!.build())!!
    }


    /**
     * Joins the original encoded body, "&" and the new fields, so "a=1" plus "channel=c&…&hash=x"
     * becomes "a=1&channel=c&…&hash=x", and sets it as the builder's body via post().
     */
    private fun createFormBody(formBodyBuilder: FormBody.Builder, oldRequest: Request, newRequest: Request.Builder) {
        val formPostBody = formBodyBuilder.build()
        //复制原有的表单内容
        var bodyString: String = bodyToString(oldRequest.body())
        if (bodyString.isNotEmpty()) {
            bodyString += "&"
        }
        //再添加新的表单
        bodyString += bodyToString(formPostBody)
        val contentType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8")
        newRequest.post(RequestBody.create(contentType, bodyString))
    }

    //请求参数转成String,方便拼接
    private fun bodyToString(requestBody: RequestBody?): String {
        try {
            val buffer = Buffer()
            requestBody?.writeTo(buffer)
           return buffer.readUtf8()
        } catch (e: IOException) {
            // A failed write returns the literal text "did not work", which then flows into the
            // hash input or the rebuilt body.
            return "did not work"
        }

    }


    //返回multipart请求里的文本参数
    private fun returnMultiRequestParams(oldRequest: Request): String {
        var str = ""
        val multipartBody: MultipartBody = (oldRequest.body() as MultipartBody)
        multipartBody.parts().forEach {
            val requestBody: RequestBody = it.body()
            val mediaType: MediaType? = requestBody.contentType()
            if (mediaType != null && mediaType.toString().contains("text/plain")) {
                //是普通文本才去拼接
                //获取part里面的参数
                var paramsKey = it.headers()?.get("Content-Disposition")
                //得到其中一个参数
                paramsKey = paramsKey?.substringAfter("\"")?.replace("\"", "")
                //获得其中一个参数的值
                val paramsValue = bodyToString(it.body())
                if (!TextUtils.isEmpty(paramsKey)) {
                    //拼接复用使用的参数
                    str += "&$paramsKey=$paramsValue"
                }
            }
        }
        return str
    }

    //返回请求参数，multipart、普通的get（“？”）或者post请求
    private fun returnRequestParams(oldRequest: Request, method: String, url: String): String {
        return when {
            oldRequest.body() is MultipartBody -> returnMultiRequestParams(oldRequest)
            "POST" == method -> bodyToString(oldRequest.body())//post的请求体参数
            else -> {//普通的get请求，要判断是否有参数
                if (url.contains("?")) {
                    url.substringAfter("?", "")
                } else {
                    ""
                }
            }
        }
    }

    companion object {
        /**
         * Read once when the companion is initialised; the vars can be reassigned later, and
         * intercept reads their current values on each call.
         */
        var CHANNEL = AppUtils.getPacketChannelName()//渠道
        val SECURITYCODE = "YOUR_SECURITY_CODE"  //约定密钥
        var VERSION = AppUtils.getVersionName()
        var SERIAL = "1"
    }
}
