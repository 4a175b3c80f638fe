/*
 * Describes one certify entry; img is its only nullable field, so callers must null-check it.
 */
package com.garmeto.http.entity

data class OtherCertifyData(

        val status: String,

        val str_one: String,

        val str_two: String,

        val img: List<String>?,

        val id: String
)
