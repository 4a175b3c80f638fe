/*
 * Holds one visitor entry and joins its age, city and annual income into a single summary line.
 * Age and city get a trailing space only when non-empty. The summary in userInfo reads the three
 * getters, so changing their suffixes changes its spacing.
 */
package com.garmeto.http.entity

import com.common.utils.EmptyUtils
import com.common.utils.StringUtils

data class VisitorData(
    val age: String,
    val annual_income: String,
    val city: String,
    val count: String,
    val im: String,
    val impass: String,
    val name: String,
    val photo: String,
    val photo_status: String,
    val status: Int,
    val uid: String,
    val vip: String
) {

    fun getAgeStr(): String {
        var ageStr = ""
        if (EmptyUtils.isNotEmpty(age)) {
            // With age "25" this gives "25岁 " and not "25岁". The trailing space stays in userInfo,
            // before any separator.
            ageStr = "${age}岁 "
        }
        return ageStr
    }

    fun getCityStr(): String {
        var cityStr = ""
        if (EmptyUtils.isNotEmpty(city)) {
            cityStr = "$city "
        }
        return cityStr
    }

    fun getIncomeStr(): String {
        return StringUtils.nullToStr(annual_income)
    }


    /**
     * Both separators need a non-empty city, so without a city the age and income sit side by
     * side. For example, age "25", city "Lyon" and an empty income give "25岁 ,   Lyon ".
     */
    val userInfo: String get() {
        // Separators are only placed between two non-empty neighbouring parts
        val dotAge2City = if (EmptyUtils.isNotEmpty(getAgeStr()) && EmptyUtils.isNotEmpty(getCityStr())) {
            ",   "
        } else {
            ""
        }

        val dotCity2Income = if (EmptyUtils.isNotEmpty(getCityStr()) && EmptyUtils.isNotEmpty(getIncomeStr())) {
            ",   "
        } else {
            ""
        }

        return "${getAgeStr()}${dotAge2City}${getCityStr()}${dotCity2Income}${getIncomeStr()}"
    }
}
