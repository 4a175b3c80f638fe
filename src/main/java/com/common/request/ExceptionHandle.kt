/*
 * Maps any Throwable from a request into an ApiException that carries a category code and a
 * user-facing display message, which CommonSubscriber.onError then forwards. Device connectivity
 * is checked first, so with no working network every error becomes REQUEST_FAILED whatever its
 * type. Otherwise the throwable's class selects the category. For HTTP errors, the status code
 * further separates the 400, 401 and 403 responses from server and timeout responses.
 */
package com.common.request

import android.net.ParseException

import com.common.utils.ContextUtils
import com.common.utils.NetworkUtils
import com.google.gson.JsonParseException

import java.net.ConnectException
import java.net.SocketTimeoutException

import org.json.JSONException

import retrofit2.HttpException

/**
 * 异常处理
 */
class ExceptionHandle {

    companion object {
        // 对应HTTP的状态码

        private val BAD_REQUEST = 400   //　请求的语法错误


        private val UNAUTHORIZED = 401  //  未认证


        private val FORBIDDEN = 403  //  权限不够

        private const val BAD_GATEWAY = 502

        private const val NOT_FOUND = 404  //  服务器无法根据客户端的请求找到资源


        private const val REQUEST_TIMEOUT = 408  //　服务器等待客户端发送的请求时间过长，超时


        private val INTERNAL_SERVER_ERROR = 500  //  服务器内部错误，无法完成请求

        private const val SERVICE_UNAVAILABLE = 503  //  服务器挂了

        private const val GATEWAY_TIMEOUT = 504  //  网关超时


        /**
         * 处理异常
         * @param e Throwable
         * @return ApiException
         */
        fun handleException(e: Throwable): ApiException {
            val ex: ApiException

            // This check runs before the type check, so while offline even a parse error is
            // reported as a connection failure.
            if (!NetworkUtils.isWorked(ContextUtils.appContext)) {
                ex = ApiException(e, ApiException.REQUEST_FAILED)
                ex.displayMessage = "连接失败"
                return ex
            }

            when (e) {

                is HttpException -> {               //HTTP错误
                    when (e.code()) {
                        // Statuses 400, 401 and 403 keep the HTTP status itself as the code, and
                        // no display message is set for them here.
                        UNAUTHORIZED, FORBIDDEN, BAD_REQUEST -> {
                            ex = ApiException(e, e.code())
                        }

                        // For example, a 504 response yields code NETWORK_ERROR rather than 504,
                        // together with a fixed retry message.
                        NOT_FOUND,
                        REQUEST_TIMEOUT,
                        GATEWAY_TIMEOUT,
                        INTERNAL_SERVER_ERROR,
                        BAD_GATEWAY,
                        SERVICE_UNAVAILABLE ->
                            //均视为网络错误
                            {
                                ex = ApiException(e, ApiException.NETWORK_ERROR)
                                ex.displayMessage = "网络错误，请重试"

                            }

                        else -> {
                            // Any other status, such as 405, returns a no-argument ApiException
                            // directly and skips the shared return at the end.
                            return ApiException()
                        }
                    }

                }

                is ConnectException, is SocketTimeoutException -> {        //连接错误
                    ex = ApiException(e, ApiException.REQUEST_FAILED)
                    ex.displayMessage = "连接失败"

                }
                is ApiException -> {
                    // An ApiException raised upstream is rewrapped with its own code and message
                    // kept, so errors defined by the server pass through unchanged.
                    ex = ApiException(e, e.mErrorCode)
                    ex.displayMessage = e.displayMessage

                }

                is JsonParseException, is JSONException, is ParseException -> {
                    ex = ApiException(e, ApiException.PARSE_ERROR)
                    ex.displayMessage = "解析错误"

                }
                else -> {
                    ex = ApiException(e, ApiException.UNKNOWN)
                    ex.displayMessage = "未知错误"

                }
            }

            return ex


        }


    }


}
