/*
 * Response envelope: result and tips strings wrapping an AdvertiseBean payload.
 */
package com.garmeto.http.entity

data class AdvertiseResponse(
    var result: String,
    var tips: String,
    var data: AdvertiseBean
)
