/*
 * Holds one blacklist entry, with every field, including age and vip, kept as a String.
 */
package com.garmeto.http.entity

data class BlackListData(
    val uid: String,
    val addtime: String,
    val photo: String,
    val age: String,
    val name: String,
    val vip: String,
    val photo_status: String,
)
