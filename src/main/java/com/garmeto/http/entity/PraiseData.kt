/*
 * Immutable record of string fields plus one integer status; equality compares every property.
 */
package com.garmeto.http.entity

data class PraiseData(
    val addtime: String,
    val cate: String,
    val dyid: String,
    val dyimg: String,
    val name: String,
    val photo: String,
    val status: Int,
    val uid: String,
    val vip: String
)
