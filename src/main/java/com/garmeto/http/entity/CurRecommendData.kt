/*
 * Holds one recommended user's profile fields and builds userInfo, a one-line summary of sex, age
 * with a unit suffix, and city, where empty parts and their separators are skipped.
 */
package com.garmeto.http.entity

import com.common.utils.EmptyUtils

data class CurRecommendData(
    val age: String,
    val car: String,
    val city: String,
    val detail: List<String>,
    val edu: String,
    val house: String,
    val id: String,
    val identity: String,
    val im: String,
    val name: String,
    val online: String,
    val photo: String,
    val routine: List<String>,
    val sex: String,
    val vip: String
) {
    private val sexStr: String
        get() =  if (EmptyUtils.isNotEmpty(sex)) sex else "女"
    private val ageStr: String
        get() = if (EmptyUtils.isNotEmpty(age)) "${age}岁" else ""
    private val cityStr: String
        get() = if (EmptyUtils.isNotEmpty(city)) city else ""
    val userInfo: String
        get() {
            // sexStr is never empty because it has a fallback, so this separator depends only on
            // age; for example, with sex and city set and age empty, the result is sex, separator,
            // city.
            val separator1 = if (EmptyUtils.isNotEmpty(sexStr) && EmptyUtils.isNotEmpty(ageStr) ) ",   " else ""
            // Without an age the separator goes between sex and city.
            val separator2 = if (EmptyUtils.isNotEmpty(cityStr) && EmptyUtils.isNotEmpty(sexStr + ageStr)) ",   " else ""
            return sexStr + separator1 + ageStr + separator2 + cityStr
        }
}
