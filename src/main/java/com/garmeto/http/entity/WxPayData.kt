/*
 * Holds WeChat Pay signing fields; backticks allow the keyword package as a property name.
 */
package com.garmeto.http.entity

data class WxPayData(
    val appid: String,
    val noncestr: String,
    val `package`: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
