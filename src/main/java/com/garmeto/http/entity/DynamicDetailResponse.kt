package com.garmeto.http.entity

/**
 *  动态详情实体类
 */
data class DynamicDetailResponse(
    val data: DynamicDetailData,
    val result: String,
    val tips: String
)
