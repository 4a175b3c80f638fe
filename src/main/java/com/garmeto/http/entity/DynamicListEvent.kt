/*
 * Carries a post's id, comment count, deletion flag and list position.
 */
package com.garmeto.http.entity

data class DynamicListEvent(
    var dyid: String,
    var commentNum: String,//动态评论数
    var isDelete: Boolean = false,
    var position: Int
)
