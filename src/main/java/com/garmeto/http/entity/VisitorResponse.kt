/*
 * Carries the visitor list of one response with its result, tips and view count.
 */
package com.garmeto.http.entity

data class VisitorResponse(
    val data: List<VisitorData>,
    val result: String,
    val tips: String,
    val viewcount: String
)
