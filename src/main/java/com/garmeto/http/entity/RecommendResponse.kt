/*
 * Wraps a mutable list of RecommendData with result and tips strings.
 */
package com.garmeto.http.entity

data class RecommendResponse(
        val data: MutableList<RecommendData>,
        val result: String,
        val tips: String
)
