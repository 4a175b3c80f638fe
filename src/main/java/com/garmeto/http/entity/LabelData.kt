/*
 * Holds an immutable id, name and status string for one label.
 */
package com.garmeto.http.entity

data class LabelData(
    val id: String,
    val name: String,
    val status: String
)
