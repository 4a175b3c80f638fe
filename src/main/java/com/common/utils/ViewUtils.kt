/*
 * View helpers for dp conversion, screen size, visibility toggles, and a check whether an
 * EditText's text overflows its visible height.
 */
package com.common.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.EditText

object ViewUtils {

    /**
     * Uses the system display metrics rather than a given Context, so no Context is needed.
     */
    fun dp2px(dp: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Float = context.resources.displayMetrics.heightPixels.toFloat()

    /**
     * true显示，false为GONE
     */
    fun setViewVisible(visible: Boolean, view: View?) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * true为INVISIBLE(仍占位)，false显示
     */
    fun setViewInVisible(invisible: Boolean, view: View?) {
        view?.visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * 输入框内容是否超出可见高度，可以竖直滚动
     */
    fun canVerticalScroll(editText: EditText): Boolean {
        val layout = editText.layout ?: return false
        val scrollRange = layout.height
        // Visible height excludes padding and compound drawable space; e.g. layout 300, view 200
        // with 20 on each side gives a difference of 140.
        val visibleHeight = editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom
        val scrollDifference = scrollRange - visibleHeight
        if (scrollDifference == 0) return false
        // True when scrolled down at all or not yet at the bottom; text shorter than the view
        // gives a negative difference and false at scrollY 0.
        return editText.scrollY > 0 || editText.scrollY < scrollDifference - 1
    }
}
