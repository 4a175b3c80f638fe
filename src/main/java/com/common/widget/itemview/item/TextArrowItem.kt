/*
 * Adds the row's right text with a fixed 4 dp margin, then the arrow. The property initialiser
 * runs before the init block, so the text sits left of the arrow.
 */
package com.common.widget.itemview.item

import android.content.Context
import android.widget.TextView
import com.common.widget.itemview.config.ConfigAttrs

/**
 * Mode.TEXT_ARROW：右侧文字加箭头
 */
class TextArrowItem(context: Context, attrs: ConfigAttrs, position: Int) : BaseItem(context, attrs, position) {

    val rightTextView: TextView = addRightText(4)

    init {
        addArrow()
    }
}
