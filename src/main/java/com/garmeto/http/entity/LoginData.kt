/*
 * Mutable login fields; vip alone is nullable, and status alone cannot be reassigned.
 */
package com.garmeto.http.entity

data class LoginData(
        var uid: String,
        var step: String,
        var pushid: String,
        var im: String,
        var impass: String,
        var vip: String?,
        var identity: String,
        val status: String
)
