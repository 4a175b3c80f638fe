/*
 * Holds one followed-user record and builds display text for age, city and income.
 */
package com.garmeto.http.entity

import com.common.utils.EmptyUtils
import com.common.utils.StringUtils

data class AttentionData(
    val age: String,
    val annual_income: String,
    val city: String,
    val im: String,
    val impass: String,
    val info: String,
    val name: String,
    val photo: String,
    val photo_status: String,
    val status: Int,
    val uid: String,
    val vip: String,
    var islike: String
) {

    fun getAgeStr(): String {
        // Appends 岁 and a space, so age "25" gives "25岁 "; empty age gives "".
        return if (EmptyUtils.isNotEmpty(age)) "${age}岁 " else ""
    }

    fun getCityStr(): String {
        // An empty city gives "", otherwise the city plus a space.
        return if (EmptyUtils.isNotEmpty(city)) "$city " else ""
    }

    fun getIncomeStr(): String {
        // Null handling is left to StringUtils.nullToStr.
        return StringUtils.nullToStr(annual_income)
    }
}
