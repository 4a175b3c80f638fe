/*
 * Holds one reminder entry; each of its twelve fields, including ids and flags, is a String.
 */
package com.garmeto.http.entity

data class RemindListData(
    val content: String,
    val addtime: String,
    val uid: String,
    val id: String,
    val photo: String,
    val name: String,
    val img: String,
    val dyid: String,
    val vip: String,
    val status: String,
    val cate: String,
    val type: String
)
