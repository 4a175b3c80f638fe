/*
 * Adds only the row's right text, with a right margin of rightTextMargin dp and no arrow.
 */
package com.common.widget.itemview.item

import android.content.Context
import android.widget.TextView
import com.common.widget.itemview.config.ConfigAttrs

/**
 * Mode.TEXT：右侧文字，无箭头
 */
class TextItem(context: Context, attrs: ConfigAttrs, position: Int) : BaseItem(context, attrs, position) {

    val rightTextView: TextView = addRightText(attrs.rightTextMargin)
}
