package com.garmeto.http.entity

/**
 *  动态实体类
 */
data class DynamicResponse(
    val data: List<DynamicData>,
    val result: String,
    val tips: String
)
