/*
 * Wraps one WxPayData with the response's result, sn and tips strings.
 */
package com.garmeto.http.entity

data class WxPayResponse(
    val data: WxPayData,
    val result: String,
    val sn: String,
    val tips: String
)
