/*
 * Wraps one RequireCondition object with the response's result and tips strings.
 */
package com.garmeto.http.entity

data class RequireConditionResponse(
    val data: RequireCondition,
    val result: String,
    val tips: String
)
