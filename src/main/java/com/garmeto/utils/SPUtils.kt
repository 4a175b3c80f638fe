/*
 * Stores boolean flags in a private SharedPreferences file reached through the app context, which
 * must be non-null or the call throws.
 */
package com.garmeto.utils

import android.content.Context
import com.common.utils.ContextUtils

/**
 * App flags kept in the app's own SharedPreferences file.
 */
object SPUtils {

    //首次启动
    const val FIRST_COMING = "FIRST_COMING"

    private const val SP_NAME = "garmeto_config"

    private fun sp() = ContextUtils.getAppContext()!!.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun getShareBoolean(key: String, defValue: Boolean): Boolean = sp().getBoolean(key, defValue)

    fun setShareBoolean(key: String, value: Boolean) {
        // apply() writes to disk in the background, so a read right after still sees the new
        // value.
        sp().edit().putBoolean(key, value).apply()
    }
}
