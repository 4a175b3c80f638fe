/*
 * Carries a result and tips string plus an IndustryTypeBean holding both lists.
 */
package com.garmeto.http.entity

data class IndustryResponse(
    var result: String,
    var tips: String,
    var data: IndustryTypeBean
)
