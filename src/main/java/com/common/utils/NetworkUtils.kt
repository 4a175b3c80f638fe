/*
 * Reports connectivity from the active network's info; a null context, a missing service or no
 * active network all give false.
 */
package com.common.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * 当前是否有可用网络
     */
    fun isWorked(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
