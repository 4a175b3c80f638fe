/*
 * Holds one user profile as a Serializable data class, with each attribute kept mostly as a raw
 * String field. Several fields come in pairs of a code and a matching "_name" text, and the old_
 * fields keep a second set of region values. Computed getters build display strings on each read,
 * without caching. albumCount and dynamicCount add a count suffix, userInfo joins sex, age and
 * city, and place, oldPlace and industryOccupe join region or job names.
 */
package com.garmeto.http.entity

import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import java.io.Serializable

data class UserInfoData(
    val age: String,
    val album: List<Album>,
    val album_count: String,
    val annual_income: String,
    val annual_income_name: String,
    val auth_pay: String,
    val auth_status: Int,
    val auth_string: String,
    val belief: String,
    val belief_name: String,
    val birthday: String,
    val car: String,
    val car_name: String,
    val children: String,
    val children_name: String,
    val city: String,
    val cname: String,
    val constellation: String,
    val county: String,
    val countyname: String,
    val drink: String,
    val drink_name: String,
    val dymsgstatus: Int,
    val dynamic_count: String,
    val education: String,
    val education_name: String,
    val exp_time: String,
    val fans_status: Int,
    val height: String,
    val house: String,
    val house_name: String,
    val id: String,
    val im: String,
    val impass: String,
    val industry: String,
    val industryname: String,
    val info: String,
    val is_parent_live: String,
    val is_parent_live_name: String,
    val is_want_children: String,
    val is_want_children_name: String,
    val ishello: String,
    val label: Int,
    val likes: String,
    val long_vip: String,
    val marriage: String,
    val marriage_name: String,
    val marriage_time: String,
    val marriage_time_name: String,
    var name: String,
    val nation: String,
    val occupation: String,
    val occupationname: String,
    /**旧地区信息**/
    val old_city: String,
    val old_cname: String,
    val old_county: String,
    val old_countyname: String,
    val old_pname: String,
    val old_province: String,
    val online: String,
    val photo: String,
    val photo_status: String,
    val plus_str: PlusStr,
    val pname: String,
    val province: String,
    val sex: String,
    val shape: String,
    val shape_name: String,
    val smoke: String,
    val smoke_name: String,
    val sms_count: String,
    val sms_str: SmsStr,
    val step: String,
    val tel: String,
    val uid: String,
    val user_status: String,
    val vip: String,
    val visitor_status: Int,
    val wedding: String,
    val wedding_name: String,
    val weight: String,
    val zan_status: Int,
    val zodiac_sign: String,
    var privacy: String
) : Serializable {
    // Any album_count other than "0" goes through StringUtils.nullToStr with fallback "0" and gets
    // "张" appended, so "12" gives "12张", while "0" gives an empty string.
    val albumCount: String
        get() = if (album_count != "0") StringUtils.nullToStr(album_count, "0") + "张" else ""

    // Same rule as albumCount with suffix "条": "5" gives "5条" and "0" gives an empty string.
    val dynamicCount: String
        get() = if (dynamic_count != "0") StringUtils.nullToStr(dynamic_count, "0") + "条" else ""

    // Falls back to the literal "女" when sex is judged empty by EmptyUtils.
    private val sexStr: String
        get() = if (EmptyUtils.isNotEmpty(sex)) sex else "女"

    // Appends "岁" to a non-empty age, so "28" gives "28岁".
    private val ageStr: String
        get() = if (EmptyUtils.isNotEmpty(age)) "${age}岁" else ""

    private val cityStr: String
        get() = if (EmptyUtils.isNotEmpty(cname)) cname else ""

    // Example: sex "男", age "28", cname "X" gives "男,   28岁,   X"; with an empty age it gives "男,
    // X".
    val userInfo: String
        get() {
            var sexAgeSeparator = ""
            var ageCitySeparator = ""
            // A separator goes between sex and age only when both parts are present.
            if (EmptyUtils.isNotEmpty(ageStr) && EmptyUtils.isNotEmpty(sexStr)) {
                sexAgeSeparator = ",   "
            }
            // Without an age the city separator goes between sex and city.
            if (EmptyUtils.isNotEmpty(cityStr) && EmptyUtils.isNotEmpty(sexStr + ageStr)) {
                ageCitySeparator = ",   "
            }
            return "${sexStr}${sexAgeSeparator}${ageStr}${ageCitySeparator}${cityStr}"
        }
    // Joins province, city and county names with "-", so both hyphens appear even when a part is
    // empty.
    val place: String
        get() = "${StringUtils.nullToStr(pname)}-${StringUtils.nullToStr(cname)}-${
            StringUtils.nullToStr(countyname)
        }"
    val oldPlace: String
        get() = "${StringUtils.nullToStr(old_pname)}-${StringUtils.nullToStr(old_cname)}-${
            StringUtils.nullToStr(old_countyname)
        }"
    // Joins the industry and occupation names with "/", which appears even if either side is
    // empty.
    val industryOccupe: String
        get() = "${StringUtils.nullToStr(industryname)}/${
            StringUtils.nullToStr(occupationname)
        }"
}
