/*
 * Carries a count and description as strings, plus a list of PriceData entries.
 */
package com.garmeto.http.entity

data class SMSPayDetailData(
    val sms_count: String,
    val sms_desc: String,
    val sms_list: List<PriceData>
)
