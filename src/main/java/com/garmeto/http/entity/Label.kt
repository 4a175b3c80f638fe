/*
 * Holds a label's id and name as two immutable strings.
 */
package com.garmeto.http.entity

data class Label(
    val labelid: String,
    val name: String
)
