/*
 * Shows short toasts with the application context from ContextUtils.
 */
package com.common.manager

import android.widget.Toast
import com.common.utils.ContextUtils

object ToastManager {

    fun showShortToast(msg: String) {
        Toast.makeText(ContextUtils.appContext, msg, Toast.LENGTH_SHORT).show()
    }
}
