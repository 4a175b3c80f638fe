/*
 * Serializable album entry holding a single image string.
 */
package com.garmeto.http.entity

import java.io.Serializable

data class Album(
    val img: String
) : Serializable
