/*
 * Wraps an error code and tips string around a list of HomeTopicData items.
 */
package com.garmeto.http.entity

data class HomeTopicResponse(
    var error: Int,
    var tips: String,
    var data: List<HomeTopicData>
)
