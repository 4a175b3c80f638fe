/*
 * Stores a private string key and a private value of any type.
 */
package com.garmeto.http.entity

class KeyEvent(private var mKey: String, private var mValue: Any) {
    companion object
}
