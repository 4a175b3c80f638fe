/*
 * Holds just an id and an img string, with no derived values.
 */
package com.garmeto.http.entity

data class Dynamic(
    val id: String,
    val img: String
)
