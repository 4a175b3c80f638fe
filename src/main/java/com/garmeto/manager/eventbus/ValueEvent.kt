/*
 * Generic event pairing a string key with any value, plus predefined key constants.
 */
package com.garmeto.manager.eventbus

/**
 * @describe：事件
 */

open class ValueEvent(var mKey: String, var mValue: Any) {
    companion object {
        val IS_GO_REGISTER = "IS_GO_REGISTER"
        val CHAT_EVENT = "CHAT_EVENT"
        val NEW_MESSAGE = "NEW_MESSAGE"
    }
}
