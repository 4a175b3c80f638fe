package com.garmeto.http.entity

/**
 * All fields are var, so count and lastTimestamp can be updated in place.
 */
data class ChatCountData(
    var ownUid : String,//当前存储数据的用户userid
    var otherImId : String,//IM账号
    var count : Int,//对应次数
    var lastTimestamp : Long //上次消息时间时间戳
)
