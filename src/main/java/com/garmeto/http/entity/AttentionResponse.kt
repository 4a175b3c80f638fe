/*
 * Carries followed-user records plus result, tips and two string counts.
 */
package com.garmeto.http.entity

data class AttentionResponse(
    val data: List<AttentionData>,
    val result: String,
    val tips: String,
    val fanscount: String,
    val latelycount: String
)
