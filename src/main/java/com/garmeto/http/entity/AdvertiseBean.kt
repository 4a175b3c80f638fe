/*
 * Advertisement payload holding a status string and one ad detail record.
 */
package com.garmeto.http.entity

data class AdvertiseBean(
    var status: String,
    val adlist: AdvertiseDetailBean
)
