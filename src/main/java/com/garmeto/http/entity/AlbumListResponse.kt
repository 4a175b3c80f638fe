/*
 * Carries a list of album entries plus result and tips text.
 */
package com.garmeto.http.entity

data class AlbumListResponse(
    val data: MutableList<AlbumData>,
    val result: String,
    val tips: String
)
