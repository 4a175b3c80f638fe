/*
 * Carries a reply's content, name and uid, each as a String.
 */
package com.garmeto.http.entity

data class ReplyData(
    val rcontent: String,
    val rname: String,
    val ruid: String
)
