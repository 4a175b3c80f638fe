/*
 * Holds four string fields as one value that Java serialization can write.
 */
package com.garmeto.http.entity

import java.io.Serializable

data class AuthData(

    val four: String,
    val one: String,
    val three: String,
    val two: String,

) : Serializable
