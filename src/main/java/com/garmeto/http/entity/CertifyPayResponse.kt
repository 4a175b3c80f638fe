/*
 * Wraps a CertifyPayData payload together with the result and tips strings.
 */
package com.garmeto.http.entity

data class CertifyPayResponse(
    val data: CertifyPayData,
    val result: String,
    val tips: String
)
