/*
 * Runtime exception carrying a numeric error code and an optional display message, with companion
 * constants naming the codes.
 */
package com.common.request

class ApiException : RuntimeException {

    var mErrorCode: Int = 0
    var displayMessage: String? = null

    constructor() {}

    /**
     * Wraps a cause; displayMessage stays null.
     */
    constructor(throwable: Throwable, code: Int) : super(throwable) {
        mErrorCode = code
    }

    constructor(errorCode: Int, errorMessage: String) : super(errorMessage) {
        mErrorCode = errorCode
        displayMessage = errorMessage
    }

    /**
     * Integer.parseInt throws NumberFormatException when errorCode is not a decimal integer.
     */
    constructor(errorCode: String, errorMessage: String) : super(errorMessage) {
        mErrorCode = Integer.parseInt(errorCode)
        displayMessage = errorMessage
    }

    companion object {

        const val UNKNOWN = 10000 //未知错误

        const val PARSE_ERROR = 1001 //解析错误

        const val NETWORK_ERROR = 1002 //网络错误

        const val HTTP_ERROR = 1003 //协议出错

        const val SSL_ERROR = 1005//证书出错

        const val REQUEST_FAILED = 1006 // 接口请求错误
    }

}
