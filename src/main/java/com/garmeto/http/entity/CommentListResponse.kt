/*
 * Holds a list of CommentData entries with result, tips and count strings; only count can be
 * reassigned.
 */
package com.garmeto.http.entity

data class CommentListResponse(
    val data: List<CommentData>,
    val result: String,
    val tips: String,
    var count: String
)
