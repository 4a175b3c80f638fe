/*
 * Carries five read-only string fields for one comment; data class equality compares all five.
 */
package com.garmeto.http.entity

data class CommentResultData(
    val bid: String,
    val comment: String,
    val gid: String,
    val name: String,
    val photo: String
)
