/*
 * Wraps one NewMessageData with result and tips strings; all three properties are reassignable.
 */
package com.garmeto.http.entity

data class NewMessageResponse(
        var result: String,
        var tips: String,
        var data: NewMessageData
        )
