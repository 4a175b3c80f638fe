/*
 * Builds a copy of url with the domain's scheme, host and port; everything else, such as user info
 * or fragment, stays as in url.
 */
package com.common.request

import okhttp3.HttpUrl

/**
 * 请求地址的路径和参数不变，scheme、host、port取自domainUrl
 */
class DefaultUrlParser : UrlParser {

    override fun parseUrl(domainUrl: HttpUrl, url: HttpUrl): HttpUrl {
        return url.newBuilder()
                .scheme(domainUrl.scheme())
                .host(domainUrl.host())
                .port(domainUrl.port())
                .build()
    }
}
