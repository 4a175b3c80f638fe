/*
 * Holds an SMSDetailData payload together with result and tips strings, all non-null.
 */
package com.garmeto.http.entity

data class SMSDetailResponse(
    val data: SMSDetailData,
    val result: String,
    val tips: String
)
