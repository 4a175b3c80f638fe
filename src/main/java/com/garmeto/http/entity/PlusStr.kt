/*
 * Serializable immutable pair of color and name strings, compared by value.
 */
package com.garmeto.http.entity

import java.io.Serializable

data class PlusStr(
    val color: String,
    val name: String
) : Serializable
