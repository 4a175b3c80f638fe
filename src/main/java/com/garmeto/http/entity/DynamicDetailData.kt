/*
 * Holds one post's detail from the server, keeping counts and time as strings and deriving the
 * like and comment labels shown to users.
 */
package com.garmeto.http.entity

import com.common.utils.StringUtils

/**
 *  动态详情实体类
 */
data class DynamicDetailData(
    val addtime: String,
    val comment: String,
    val content: String,
    val id: String,
    val img: List<String>,
    val iszan: String,// 是否已経赞过
    val likes: String,
    val share: String,
    val tid: String,
    val topic_title: String,
    val user: DynamicUser,
    val zanlist: Any
) {
    val addTimeStr
        get() = StringUtils.nullToStr(addtime)

    val zanNumStr
        get() = StringUtils.nullToStr(likes, "").run {
            // A zero count shows only the label: "0" gives "赞", while "12" gives "12赞".
            if (this == "0") "赞" else this + "赞"
        }

    /**
     * likes must hold a decimal integer, or toInt throws NumberFormatException.
     */
    val zanNumInt
        get() = StringUtils.nullToStr(likes, "0").toInt()

    val commentNumStr
        get() = getCommentNumStr(comment)

    fun getCommentNumStr(commentStr: String) = StringUtils.nullToStr(commentStr).run {
        if (this == "0") "评论" else this + "评论"
    }
}
