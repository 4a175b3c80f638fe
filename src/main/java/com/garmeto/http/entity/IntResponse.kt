/*
 * Carries a result and tips string with a single integer data value.
 */
package com.garmeto.http.entity

data class IntResponse(
    var result: String,
    var tips: String,
    var data: Int
)
