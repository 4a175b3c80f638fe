/*
 * Immutable user record whose fields are all Strings, including numeric-looking ones such as age,
 * height and vip.
 */
package com.garmeto.http.entity

data class User(
    val age: String,
    val c_cityname: String,
    val height: String,
    val id: String,
    val islike: String,
    val name: String,
    val photo: String,
    val photo_status: String,
    val vip: String
)
