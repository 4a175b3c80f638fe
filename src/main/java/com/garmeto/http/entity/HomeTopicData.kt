/*
 * Holds one home topic entry as a mutable id, name and type.
 */
package com.garmeto.http.entity

data class HomeTopicData(
    var id: Int,
    var name: String,
    var type: String
)
