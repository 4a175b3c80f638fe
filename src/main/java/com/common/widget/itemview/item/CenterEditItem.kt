/*
 * Makes the title only as wide as its text and gives the rest of the row to a borderless,
 * single-line EditText whose hint is the row's right text. Text and hint colours are applied only
 * when set to non-zero.
 */
package com.common.widget.itemview.item

import android.content.Context
import android.util.TypedValue
import android.widget.EditText
import com.common.widget.itemview.config.ConfigAttrs

/**
 * Mode.CENTER_EDIT：标题右侧占满的输入框，提示文字为该行的右侧文字
 */
class CenterEditItem(context: Context, attrs: ConfigAttrs, position: Int) : BaseItem(context, attrs, position) {

    val centerEditView: EditText = EditText(context)

    init {
        // Removes the title's weight so the EditText, added with weight 1, takes the free space.
        titleView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // A null background removes the EditText's default underline.
        centerEditView.background = null
        centerEditView.setSingleLine()
        centerEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        centerEditView.hint = attrs.getRightText(position)
        if (attrs.centerTextColor != 0) centerEditView.setTextColor(attrs.centerTextColor)
        if (attrs.centerTextHintColor != 0) centerEditView.setHintTextColor(attrs.centerTextHintColor)
        val params = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        params.leftMargin = dp(16)
        addView(centerEditView, params)
    }
}
