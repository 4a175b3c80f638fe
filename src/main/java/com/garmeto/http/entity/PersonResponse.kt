/*
 * Response carrying a person list plus result, tips and two banner strings.
 */
package com.garmeto.http.entity

data class PersonResponse(
    val data: List<PersonData>,
    val result: String,
    val tips: String,
    val isidbanner: String,
    val isphotobanner: String
)
