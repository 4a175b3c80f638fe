/*
 * Carries album entries with result and tips text from a response.
 */
package com.garmeto.http.entity

data class AlbumResponse(
    val data: MutableList<AlbumData>,
    val result: String,
    val tips: String
)
