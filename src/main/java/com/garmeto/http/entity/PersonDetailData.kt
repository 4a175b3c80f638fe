/*
 * Holds one person's profile detail as parsed fields and derives a display line from sex, age and
 * city. The fields islike, isblack and authstring are var, so they can change after construction
 * while all others stay fixed.
 */
package com.garmeto.http.entity

import com.common.utils.EmptyUtils

data class PersonDetailData(
        val age: String,
        val album: List<Album>,
        val album_count: String,
        val car_data: AuthData,
        val city: String,
        val constellation: String,
        val detail: List<String>,
        val dynamic: List<Dynamic>,
        val dynamic_count: String,
        val edu_data: AuthData,
        val height: String,
        val house_data: AuthData,
        val id: String,
        val identity_auth: String,
        val identity_data: AuthData,
        val im: String,
        val info: String,
        val is_car_auth: String,
        val is_edu_auth: String,
        val is_house_auth: String,
        var islike: Int,
        val isremind: Int,
        val label_book: List<Label>,
        val label_motion: List<Label>,
        val label_movie: List<Label>,
        val label_music: List<Label>,
        val label_my: List<Label>,
        val label_str: String,
        val label_travel: List<Label>,
        val name: String,
        val online: String,
        val photo: String,
        val routine: List<String>,
        val sex: String,
        val share: String,
        val spouse: List<String>,
        val spouse_str: String,
        val tel_data: AuthData,
        val uid: String,
        val vip: String,
        val zodiac_sign: String,
        var isblack: String,
        var authstring: String) {

    /**
     * An empty sex falls back to a fixed default, so sexStr is never empty.
     */
    private val sexStr: String
        get() = if (EmptyUtils.isNotEmpty(sex)) sex else "女"

    /**
     * A non-empty age gets a suffix appended, so "25" becomes "25岁"; an empty age gives an empty
     * string.
     */
    private val ageStr: String
        get() = if (EmptyUtils.isNotEmpty(age)) "${age}岁" else ""

    private val cityStr: String
        get() = if (EmptyUtils.isNotEmpty(city)) city else ""

    val userInfo: String get() {
        var dot1 = ""
        var dot2 = ""
        // Both separators depend on a non-empty age. For example, sex "男", age "25" and city ""
        // give "男,   25岁". With an empty age, sex and city are joined with no separator.
        if (EmptyUtils.isNotEmpty(sexStr) && EmptyUtils.isNotEmpty(ageStr)) dot1 = ",   "
        if (EmptyUtils.isNotEmpty(cityStr) && EmptyUtils.isNotEmpty(ageStr)) dot2 = ",   "
        return sexStr + dot1 + ageStr + dot2 + cityStr
    }

    /**
     * Only the value 1 counts as liked; any other value gives false.
     */
    fun getIsLike(): Boolean = islike == 1

}
