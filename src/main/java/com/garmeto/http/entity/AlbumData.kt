/*
 * Holds one album image with its id and status.
 */
package com.garmeto.http.entity

import com.common.utils.StringUtils

data class AlbumData(
    val id: String,
    val img: String,
    val status: String,
    var isphoto: String
) {
    fun getStatusNum(): Int {
        // A status that StringUtils.isNumber rejects yields 0.
        return if (StringUtils.isNumber(status)) Integer.parseInt(status) else 0
    }
}
