/*
 * Helpers for hiding the soft keyboard when a touch lands outside an EditText.
 * isShouldHideKeyboard tests the touch, hideKeyBoard asks InputMethodManager to hide it, and
 * hideKeyboard also clears focus.
 */
package com.common.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {

    /**
     * 点在当前输入框之外时应收起键盘
     */
    fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            // Bounds are strict, so a touch exactly on an edge counts as outside; e.g. left 0,
            // width 100: x 100 returns true.
            return !(event.x > left && event.x < left + v.width && event.y > top && event.y < top + v.height)
        }
        // Any other view, including null, never asks to hide.
        return false
    }

    fun hideKeyBoard(v: View?) {
        if (v == null) return
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    fun hideKeyboard(v: View) {
        hideKeyBoard(v)
        v.clearFocus()
    }
}
