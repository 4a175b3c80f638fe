/*
 * Contract for rewriting a request URL against a domain URL.
 */
package com.common.request

import okhttp3.HttpUrl

/**
 * 把请求地址换到目标域名上
 */
interface UrlParser {
    fun parseUrl(domainUrl: HttpUrl, url: HttpUrl): HttpUrl
}
