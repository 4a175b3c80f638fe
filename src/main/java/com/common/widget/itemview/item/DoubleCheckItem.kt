/*
 * Adds two fixed-size CheckedTextViews after the title, the male label at index 0 and the female
 * label at index 1. Neither starts checked.
 */
package com.common.widget.itemview.item

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.widget.CheckedTextView
import com.common.widget.itemview.config.ConfigAttrs
import com.garmeto.R

/**
 * Mode.DOUBLE_CHECK：男/女两个选项，只能选一个(由BaseItemLayout处理)
 */
class DoubleCheckItem(context: Context, attrs: ConfigAttrs, position: Int) : BaseItem(context, attrs, position) {

    /**
     * Each view is added to the row while the list is being built, so list order is also the
     * on-screen order.
     */
    val checks: List<CheckedTextView> = listOf(R.string.common_male, R.string.common_female).map { text ->
        CheckedTextView(context).apply {
            setText(text)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.common_text_hint))
            val params = LayoutParams(dp(56), dp(30))
            params.leftMargin = dp(8)
            this@DoubleCheckItem.addView(this, params)
        }
    }

    /**
     * Checks only the view at index and recolours both. An index outside 0..1 leaves both
     * unchecked and in the hint colour.
     */
    fun setChecked(index: Int) {
        checks.forEachIndexed { i, view ->
            view.isChecked = i == index
            view.setTextColor(ContextCompat.getColor(context, if (i == index) R.color.common_accent else R.color.common_text_hint))
        }
    }
}
