/*
 * Holds a list of SystemListData entries together with the result and tips strings.
 */
package com.garmeto.http.entity

data class SystemListResponse(
    val `data`: List<SystemListData>,
    val result: String,
    val tips: String
)
