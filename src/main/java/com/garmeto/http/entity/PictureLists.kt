/*
 * Holds a single photo string, one entry of a picture list.
 */
package com.garmeto.http.entity

data class PictureLists(
    val photo: String
)
