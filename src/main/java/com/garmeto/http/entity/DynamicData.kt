/*
 * Holds one post with its author, counts and guest comments, and turns raw string fields into
 * display text; counts get a label suffix, with the number dropped when it is "0".
 */
package com.garmeto.http.entity

import com.common.utils.EmptyUtils
import com.common.utils.StringUtils

import java.io.Serializable

data class DynamicData(
    var addtime: String,
    var age: String,
    var city: String,
    var comment: String,
    var content: String,
    var guestlist: MutableList<CommentData>,
    var height: String,
    var id: String,
    var img: MutableList<String>,
    var islike: String,
    var iszan: String,
    var likes: String,
    var name: String,
    var photo: String,
    var photo_status: String,
    var share: String,
    val tid: String,
    var topic_title: String,
    var uid: String,
    var vip: String,
    var status: String,
    /**
     * 是否自己
     */
    val ismy: String
) : Serializable {

    /**
     * 是否喜欢
     */
    fun getIsLike(): Boolean {
        // Only the exact string "1" counts as liked; any other value gives false.
        return "1" == islike
    }

    /**
     * 年龄
     */
    val ageStr: String get() {
        // An empty age gives "" so the parts can be joined; "25" gives "25岁 ", whose trailing
        // space separates it from the city.
        return if (EmptyUtils.isNotEmpty(age)) {
            "${age}岁 "
        } else ""
    }

    /**
     * 城市
     */
    val cityStr: String get() {
        return if (EmptyUtils.isNotEmpty(city)) {
            "$city "
        } else ""
    }

    /**
     * 日期
     */
    val addTimeStr: String get() {
        return StringUtils.nullToStr(addtime)
    }

    /**
     * 点赞数
     */
    val zanNumStr: String get() {
        val like = StringUtils.nullToStr(likes, "")
        // A count of "0" shows the bare label, while "12" gives "12赞".
        return if (like == "0") {
            "赞"
        } else "${like}赞"
    }

    /**
     * toInt throws if likes holds text that is not an integer.
     */
    val zanNumInt: Int
        get() = StringUtils.nullToStr(likes, "0").toInt()

    /**
     * 评论数
     */
    val commentNumStr: String
        get() = getCommentNumStr(comment)

    /**
     * 评论数
     */
    fun getCommentNumStr(commentStr: String): String {
        val commentNum = StringUtils.nullToStr(commentStr)
        // The same rule applies here: "0" gives "评论", and "3" gives "3评论".
        return if (commentNum == "0") {
            "评论"
        } else "${commentNum}评论"
    }
}
