/*
 * Pairs an id string with an ismajia string, both kept as plain Strings.
 */
package com.garmeto.http.entity

data class UserByImData(
    val id: String,
    val ismajia: String
)
