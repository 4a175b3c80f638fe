/*
 * Pairs a result and tips string with one read-only IdentifyData payload.
 */
package com.garmeto.http.entity

data class IdentifyResponse(
    val data: IdentifyData,
    val result: String,
    val tips: String
)
