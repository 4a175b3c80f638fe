/*
 * Reads and writes values in one private preferences file through the Context stored by
 * ContextUtils; JSON values are kept as plain strings.
 */
package com.common.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 应用Context的SharedPreferences
 */
object SPUtils {

    const val SHOW_RECOMMENT_HELLO = "SHOW_RECOMMENT_HELLO"

    private const val FILE_NAME = "share_data"

    /**
     * Looked up on every access, so ContextUtils.appContext must be set before the first read or
     * write.
     */
    private val sp: SharedPreferences
        get() = ContextUtils.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key gives an empty string, and a missing boolean gives false; writes use apply, so
     * they finish asynchronously.
     */
    fun getShareString(key: String): String = sp.getString(key, "") ?: ""

    fun setShareString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun getShareBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun setShareBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getShareJson(key: String): String = getShareString(key)

    fun setShareJson(key: String, json: String) = setShareString(key, json)
}
