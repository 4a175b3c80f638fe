/*
 * Holds the string fields of a new-message payload, carried as NewMessageResponse's data.
 */
package com.garmeto.http.entity

data class NewMessageData(

        val my: String,

        val message: String,

        val push: String,

        val remind: String,

        val activity: String,

        val push_content: String,

        val remind_content: String
        )
