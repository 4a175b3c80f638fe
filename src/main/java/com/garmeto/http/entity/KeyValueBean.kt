/*
 * Pairs an id string with a name string; both are mutable.
 */
package com.garmeto.http.entity

data class KeyValueBean(
    var id: String,
    var name: String
)
