/*
 * Holds identity details; status and type alone are nullable, every other field is a required
 * string.
 */
package com.garmeto.http.entity

data class IdentifyData(
    val status: String?,
    val type: String?,
    val type_name: String,
    val realname: String,
    val number: String,
    val front_photo: String,
    val hand_photo: String
)
