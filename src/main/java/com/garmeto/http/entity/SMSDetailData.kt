/*
 * Holds SMS detail fields and builds a display string from age and city.
 */
package com.garmeto.http.entity

import com.common.utils.EmptyUtils

data class SMSDetailData (
    val age: String,
    val city: String,
    val name: String,
    val photo: String,
    val sms_count: String,
    val sms_desc: String,
    val vip: String
){
    private val ageStr: String
        get() = if (EmptyUtils.isNotEmpty(age))"${age}岁" else ""
    val userInfo: String get() {
        // The separator appears only when both are non-empty: age "25" and city "Paris" give "25岁,
        // Paris", while an empty age gives just the city.
        return "$ageStr${if (EmptyUtils.isNotEmpty(city) && EmptyUtils.isNotEmpty(ageStr)) ",   " else ""}" +city
    }
}
