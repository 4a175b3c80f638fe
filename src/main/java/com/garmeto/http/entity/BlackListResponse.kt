/*
 * Pairs a list of BlackListData entries with result and tips strings.
 */
package com.garmeto.http.entity

data class BlackListResponse(
    val data: List<BlackListData>,
    val result: String,
    val tips: String,
)
