/*
 * Holds a user's profile strings and derives a like flag and display labels.
 */
package com.garmeto.http.entity

import com.common.utils.EmptyUtils

/***
 * 用户信息
 */
data class DynamicUser(val id: String,
                       val age: String,
                       val height: String,
                       val name: String,
                       val photo: String,
                       val photo_status: String,
                       var vip: String,
                       var uislike: String,
                       val city: String) {

    /**
     * True only for exactly "1"; "0", empty or any other value means not liked.
     */
    fun getIsLike(): Boolean {
        return "1" == uislike
    }

    fun getAgeStr(): String {
        // Age "25" yields "25岁 " with a trailing space, and an empty age yields an empty string.
        return if (EmptyUtils.isNotEmpty(age)) {
            "${age}岁 "
        } else {
            ""
        }
    }

    fun getCityStr(): String {
        return if (EmptyUtils.isNotEmpty(city)) {
            "$city "
        } else {
            ""
        }
    }

}
