/*
 * Wraps one TopicDetailData with result and tips strings, the same envelope SystemListResponse
 * uses.
 */
package com.garmeto.http.entity

data class TopicDetailResponse(
    val `data`: TopicDetailData,
    val result: String,
    val tips: String
)
