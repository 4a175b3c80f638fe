/*
 * Wraps a reminder list alongside the response's result and tips strings.
 */
package com.garmeto.http.entity

data class RemindListResponse(
    val data: List<RemindListData>,
    val result: String,
    val tips: String
)
