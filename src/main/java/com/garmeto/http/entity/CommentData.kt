package com.garmeto.http.entity

import com.common.utils.StringUtils
import java.io.Serializable

//评论数据
data class CommentData(
    val addtime: String,//发布时间
    val content: String,//评论内容
    val id: String,//评论id
    val iszan: String,//是否已经点赞
    var likes: String,//点赞数量
    val name: String,//评论用户昵称
    val photo: String,//用户图片
    val photo_status: String,//图片审核状态
    val reply: ReplyData?,//回复数据
    val uid: String,//用户id
    val vip: String//vip
) : Serializable {

    fun getZanNumInt(): Int {

        val zanNum = likes.let { StringUtils.nullToStr(it, "0") }

        // Throws NumberFormatException unless the string is a whole number in Int range, for
        // example "1.2k" or "".
        return zanNum.toInt()
    }
}
