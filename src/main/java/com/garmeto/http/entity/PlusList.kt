/*
 * Immutable plus entry record; Serializable allows Java serialization of its instances.
 */
package com.garmeto.http.entity

import java.io.Serializable

data class PlusList(
    val describe: String,
    val id: String,
    val img: String,
    val title: String,
    val vimg: String
) : Serializable
