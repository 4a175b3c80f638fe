/*
 * Serializable ad record made of id, img, type, vid and url strings.
 */
package com.garmeto.http.entity

import java.io.Serializable

data class AdvertiseDetailBean(
    var id: String,
    val img: String,
    val type: String,
    val vid: String,
    val url: String
): Serializable
