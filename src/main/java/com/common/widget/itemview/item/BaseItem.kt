/*
 * Builds one row of the item list as a horizontal LinearLayout: a title on the left takes the
 * remaining width, then each subclass appends its right-hand views in its own initialiser. The
 * superclass initialiser runs first, so those views land to the right of the title. addRightText
 * and addArrow add views in call order, so subclasses call them in the order the views should
 * appear. The companion helpers convert dp to pixels and, in color, treat an int whose top byte is
 * 0x7f as a resource id: 0x7f060012 is resolved through ContextCompat, while 0xFF336699 is used as
 * a colour.
 */
package com.common.widget.itemview.item

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.common.utils.ViewUtils
import com.common.widget.itemview.config.ConfigAttrs
import com.garmeto.R

/**
 * BaseItemLayout的一行：左侧标题，右侧内容由子类添加
 */
open class BaseItem(context: Context, protected val attrs: ConfigAttrs, val position: Int) : LinearLayout(context) {

    val titleView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(50)
        // The right padding comes from arrowMarginRight, so it applies even to rows without an
        // arrow.
        setPadding(dp(16), 0, dp(attrs.arrowMarginRight), 0)
        if (attrs.backgroundRes != 0) setBackgroundResource(attrs.backgroundRes)
        // Throws IndexOutOfBoundsException if valueList has no entry at position.
        titleView.text = attrs.valueList[position]
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        titleView.setTextColor(ContextCompat.getColor(context, R.color.common_text))
        // Zero width with weight 1 makes the title fill the free space, pushing later views to the
        // right edge.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * The right-hand text of this row, styled by its TextStyle if one is set.
     */
    protected fun addRightText(marginRightDp: Int): TextView {
        val textView = TextView(context)
        textView.text = attrs.getRightText(position)
        val style = attrs.getRightTextStyle(position)
        // With no TextStyle the text is 14 sp in the hint colour; a style's colour goes through
        // color(), so it may be a value or a resource id.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style?.textSize?.toFloat() ?: 14f)
        textView.setTextColor(if (style != null) color(context, style.color) else ContextCompat.getColor(context, R.color.common_text_hint))
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.rightMargin = dp(marginRightDp)
        addView(textView, params)
        return textView
    }

    fun addArrow() {
        // An arrowResId of 0 means no arrow view is added at all.
        if (attrs.arrowResId == 0) return
        val arrow = ImageView(context)
        arrow.setImageResource(attrs.arrowResId)
        addView(arrow, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    companion object {

        fun dp(value: Int): Int = ViewUtils.dp2px(value.toFloat()).toInt()

        /**
         * Accepts a colour value or a colour resource id (0x7f......).
         */
        fun color(context: Context, color: Int): Int =
                if (color ushr 24 == 0x7f) ContextCompat.getColor(context, color) else color
    }
}
