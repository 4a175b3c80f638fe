/*
 * Wraps a LabelListData payload with result and tips strings, none nullable.
 */
package com.garmeto.http.entity

data class LabelListResponse(
    val data: LabelListData,
    val result: String,
    val tips: String
)
