/*
 * Wraps one PlusPayData payload together with result and tips strings.
 */
package com.garmeto.http.entity

data class PlusPayResponse(
    val data: PlusPayData,
    val result: String,
    val tips: String
)
