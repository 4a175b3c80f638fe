/*
 * Reads the build flavor and version name from the generated BuildConfig.
 */
package com.common.utils

import com.garmeto.BuildConfig

object AppUtils {

    fun getPacketChannelName(): String = BuildConfig.FLAVOR

    fun getVersionName(): String = BuildConfig.VERSION_NAME
}
