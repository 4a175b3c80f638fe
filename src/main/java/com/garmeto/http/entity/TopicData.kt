/*
 * Plain record of a topic made of four strings: id, title, content and img.
 */
package com.garmeto.http.entity

data class TopicData(
    val content: String,
    val id: String,
    val img: String,
    val title: String
)
