/*
 * Immutable payload that groups PlusList entries and PriceData entries with descriptive string
 * fields.
 */
package com.garmeto.http.entity

data class PlusPayData(
    val exp_day: String,
    val exp_time: String,
    val isvip: String,
    val photo: String,
    val pluslist: List<PlusList>,
    val safe_desc: String,
    val color_desc: String,
    val safe_url: String,
    val vip_desc: String,
    val viplist: List<PriceData>,
    val name: String
)
