/*
 * Wraps one CommentResultData with result and tips strings; every field is read-only.
 */
package com.garmeto.http.entity

data class CommentResponse(
    val data: CommentResultData,
    val result: String,
    val tips: String
)
