/*
 * Pairs a content string with a list of LinkData entries, and is Serializable so it can be passed
 * whole.
 */
package com.garmeto.http.entity

import java.io.Serializable

data class TipsMessageData(
    val content: String,
    val link: List<LinkData>
) : Serializable
