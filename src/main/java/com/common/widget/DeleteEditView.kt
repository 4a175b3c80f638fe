/*
 * EditText whose right compound drawable acts as a clear button, shown only while the field has
 * focus and text. A built-in watcher and onFocusChanged both recompute that visibility, and a
 * touch released over the drawable's area empties the text. It also lets one extra watcher be
 * swapped in, and reports back-key releases before the IME handles them.
 */
package com.common.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import com.garmeto.R

/**
 * 有内容且获得焦点时右侧显示删除按钮的输入框
 */
open class DeleteEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
        AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Bounds must be set here because setCompoundDrawables draws drawables at the bounds they
     * already have.
     */
    private val deleteDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.common_ic_delete)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    private var textWatcher: CustomTextWatcher? = null
    private var keyboardDownListener: OnSoftKeyboardDownListener? = null

    /**
     * This watcher is never removed, so setTextWatcher only ever replaces the caller's watcher.
     */
    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                setDeleteVisible(hasFocus() && length() > 0)
            }
        })
    }

    /**
     * Replaces the watcher set before; it hears every text change from now on.
     */
    fun setTextWatcher(watcher: CustomTextWatcher) {
        textWatcher?.let { removeTextChangedListener(it) }
        textWatcher = watcher
        addTextChangedListener(watcher)
    }

    /**
     * Told when the back key closes the soft keyboard while this field has focus.
     */
    fun setListener(listener: OnSoftKeyboardDownListener) {
        keyboardDownListener = listener
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Losing focus hides the button even while text is present.
        setDeleteVisible(focused && length() > 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 is the right drawable, in left, top, right, bottom order.
        val drawable = compoundDrawables[2]
        // Only the drawable's width plus the right padding counts as a hit; e.g. width 400,
        // padding 16, icon 48: x >= 336 clears, and the event is consumed.
        if (drawable != null && event.action == MotionEvent.ACTION_UP
                && event.x >= width - paddingRight - drawable.bounds.width()) {
            // Clearing fires the watchers, and the built-in one hides the button because the
            // length is now 0.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key's release is reported, and the event still goes to super so normal
        // handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            keyboardDownListener?.down()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    private fun setDeleteVisible(visible: Boolean) {
        val drawables = compoundDrawables
        // Keeps the other three drawables, so only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], if (visible) deleteDrawable else null, drawables[3])
    }

    /**
     * 只需实现afterTextChanged
     */
    abstract class CustomTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    interface OnSoftKeyboardDownListener {
        fun down()
    }
}
