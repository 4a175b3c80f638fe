/*
 * Pairs a reassignable type string with a read-only icon string.
 */
package com.garmeto.http.entity

data class NotificationData(
        var type: String,
        val icon: String
)
