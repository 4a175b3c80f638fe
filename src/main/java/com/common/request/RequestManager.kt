/*
 * Holds one shared OkHttpClient that passes each request through CommonParamsInterceptor and then
 * rebuilds its URL against BaseUrl through mUrlParser. init must run before okHttpClient or
 * mUrlParser is read, because both are lateinit and are assigned only there. The rewrite
 * interceptor reads BaseUrl on every request, so changing BaseUrl later redirects subsequent calls
 * without rebuilding the client.
 */
package com.common.request

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class RequestManager {

    lateinit var okHttpClient: OkHttpClient

    lateinit var mUrlParser: UrlParser


    companion object {

        var BaseUrl = ""

        val instance: RequestManager by lazy { SingletonHolder.INSTANCE }

        private const val CONNECT_TIME_OUT: Long = 5000
        private const val READ_TIME_OUT: Long = 5000
        private const val WRITE_TIME_OUT: Long = 5000
    }


    fun init() {
        mUrlParser = DefaultUrlParser()

        val builder = OkHttpClient.Builder()
        builder.retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                //公共参数添加拦截器
                .addInterceptor(CommonParamsInterceptor())
                //重定向拦截器
                .addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): Response {
                        // This interceptor is added after CommonParamsInterceptor, so it receives
                        // the request with that interceptor's changes already applied.
                        return chain.proceed(processRequest(chain.request()))
                    }
                })


        okHttpClient = builder.build()
    }



    /**
     * 处理重定向重新请求url
     */
    private fun processRequest(request: Request): Request {
        val newBuilder = request.newBuilder()
        // BaseUrl is parsed on every call. If it is not a valid HTTP URL, the request is rebuilt
        // unchanged and mUrlParser is skipped.
        val baseHttpUrl = HttpUrl.parse(BaseUrl)
        val newFullUrl: HttpUrl
        return if (baseHttpUrl != null) {
            newFullUrl = mUrlParser.parseUrl(baseHttpUrl, request.url())
            newBuilder.url(newFullUrl).build()
        } else {
            newBuilder.build()
        }
    }


    object SingletonHolder {
         val INSTANCE = RequestManager()
    }

}
