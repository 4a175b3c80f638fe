/*
 * Describes one entry through string fields, including isread, plus a LinkData list.
 */
package com.garmeto.http.entity

data class SystemListData(
    val content: String,
    val addtime: String,
    val id: String,
    val type: String,
    val isread: String,
    val link: List<LinkData>
)
