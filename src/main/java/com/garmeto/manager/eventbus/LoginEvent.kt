/*
 * Event object carrying a registration flag and a phone number.
 */
package com.garmeto.manager.eventbus

data class LoginEvent (
    var mIsRegister: Boolean,
    var mPhone: String
)
