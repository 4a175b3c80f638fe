/*
 * Response wrapper pairing one PersonDetailData payload with result and tips strings.
 */
package com.garmeto.http.entity

data class PersonDetailResponse(
    val data: PersonDetailData,
    val result: String,
    val tips: String
)
