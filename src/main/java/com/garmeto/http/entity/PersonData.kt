/*
 * Serializable person record with profile strings, an album list and a like flag that can be
 * changed in place.
 */
package com.garmeto.http.entity

import java.io.Serializable

data class PersonData(
    val album: List<Album>,
    val car: String,
    val cate: String,
    val album_count: Int,
    val edu: String,
    val house: String,
    val id: String,
    val identity: String,
    val info: String,
    var islike: Int, // 0 否 1是
    val label: String,
    val name: String,
    val online: String,
    val photo: String,
    val share: String,
    val vip: String
): Serializable {
    /**
     * Only the value 1 counts as liked; 0 and any other value return false.
     */
    fun getIsLike(): Boolean {
        return islike == 1
    }
}
