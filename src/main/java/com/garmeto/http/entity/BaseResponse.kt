/*
 * Holds the result and tips strings of a response, both reassignable.
 */
package com.garmeto.http.entity

data class BaseResponse(
    var result: String,
    var tips: String
)
