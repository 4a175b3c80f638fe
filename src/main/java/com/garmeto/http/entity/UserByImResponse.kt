/*
 * Wraps a single UserByImData with result and tips strings, the same envelope as the other
 * responses.
 */
package com.garmeto.http.entity

data class UserByImResponse(
    val `data`: UserByImData,
    val result: String,
    val tips: String
)
