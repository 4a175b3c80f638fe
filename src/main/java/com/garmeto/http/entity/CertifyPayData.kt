package com.garmeto.http.entity

//认证支付
data class CertifyPayData(
    val auth_lists: List<PictureLists>,
    val auth_num: Int,
    val explain: String,
    val img: String,
    val matching_lists: List<PictureLists>,
    val matching_num: Int,
    val oprice: String,
    val price: String,
    val title: String
)
