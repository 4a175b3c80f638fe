/*
 * Wraps a ConfigData payload with result and tips strings, all required and non-null.
 */
package com.garmeto.http.entity

data class ConfigResponse constructor(
    var result: String,
    var tips: String,
    var data: ConfigData
)
