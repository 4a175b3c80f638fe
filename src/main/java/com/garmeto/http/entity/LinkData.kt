/*
 * Six immutable strings; it implements Serializable, so any added property type must also be
 * serializable.
 */
package com.garmeto.http.entity

import java.io.Serializable

data class LinkData(
        val name: String,
        val url: String,
        val type: String,
        val link_name: String,
        val link_url: String,
        val link_type: String
) : Serializable
