/*
 * Holds one record of string fields and builds two display strings from them, the current and the
 * old location, each joining three name fields with hyphens.
 */
package com.garmeto.http.entity

import com.common.utils.StringUtils

/**
 * As a data class, its equals, hashCode, copy and toString use only the constructor fields, so
 * place and oldPlace are left out.
 */
data class RequireCondition(
        val addtime: String,
        val age: String,
        val annual_income: String,
        val annual_income_name: String,
        val children: String,
        val children_name: String,
        val city: String,
        val cname: String,
        val county: String,
        val countyname: String,
        val drink: String,
        val drink_name: String,
        val height: String,
        val id: String,
        val is_parent_live_name: String,
        val is_want_children: String,
        val is_want_children_name: String,
        val marriage: String,
        val marriage_name: String,
        val marriage_time: String,
        val marriage_time_name: String,
        val old_city: String,
        val old_cname: String,
        val old_county: String,
        val old_countyname: String,
        val old_pname: String,
        val old_province: String,
        val pname: String,
        val province: String,
        val shape: String,
        val shape_name: String,
        val smoke: String,
        val smoke_name: String,
        val uid: String,
        val updatetime: String,
        val wedding_name: String

) {
    /**
     * Rebuilt on every read from pname, cname and countyname, each passed through
     * StringUtils.nullToStr; for example, A, B and C give A-B-C.
     */
    val place: String get() {
        return "${StringUtils.nullToStr(pname)}-${StringUtils.nullToStr(cname)}-${StringUtils.nullToStr(countyname)}"
    }

    /**
     * Same format as place, built from the old_ name fields.
     */
    val oldPlace: String get() {
        return "${StringUtils.nullToStr(old_pname)}-${StringUtils.nullToStr(old_cname)}-${StringUtils.nullToStr(old_countyname)}"
    }
}
