/*
 * Holds one certify item whose type and status strings are turned into integer indexes on each
 * read.
 */
package com.garmeto.http.entity

import com.common.utils.StringUtils

data class CertifyListData(
    val left: String,
    val right: String,
    val status: String,
    val type: String,
) {
    /**
     * Shifts type down by one: "3" gives 2, and a type StringUtils.isNumber rejects falls back to
     * "1", giving 0.
     */
    val typeIndex: Int
        get() {
            val parseInt = type.takeIf { StringUtils.isNumber(it) } ?: "1"
            return parseInt.toInt() - 1
        }

    /**
     * Status is used as is: "2" gives 2, and a rejected status falls back to 0.
     */
    val statusIndex: Int
        get() {
            val parseInt = status.takeIf { StringUtils.isNumber(it) } ?: "0"
            return parseInt.toInt()
        }
}
