/*
 * Wraps an SMSPayDetailData payload with result and tips strings, all required.
 */
package com.garmeto.http.entity

data class SMSPayDetailResponse(
    val `data`: SMSPayDetailData,
    val result: String,
    val tips: String
)
