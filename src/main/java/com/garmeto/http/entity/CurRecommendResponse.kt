/*
 * Wraps the list of recommended users with result and tips strings from one response.
 */
package com.garmeto.http.entity

data class CurRecommendResponse(
    val data: List<CurRecommendData>,
    val result: String,
    val tips: String
)
