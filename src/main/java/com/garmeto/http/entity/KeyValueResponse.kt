/*
 * Wraps a result string and tips text around one KeyValueTypeBean payload.
 */
package com.garmeto.http.entity

data class KeyValueResponse(
    var result: String,
    var tips: String,
    var data: KeyValueTypeBean
)
