/*
 * Combines one TopicData with a list of DynamicData entries in a single value.
 */
package com.garmeto.http.entity

data class TopicDetailData(
    val dynamic: List<DynamicData>,
    val topic: TopicData
)
