/*
 * Holds a non-nullable list of OtherCertifyData entries alongside result and tips strings.
 */
package com.garmeto.http.entity

data class OtherCertifyResponse(
        val data: List<OtherCertifyData>,
        val result: String,
        val tips: String
)
