/*
 * EditText that caps its length with a LengthFilter and keeps a separate TextView showing the
 * count against the cap. setCountView can be called again: it replaces the filters and swaps the
 * old watcher for a new one.
 */
package com.common.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.TextView

/**
 * 限制字数并在countView里显示已输入/最多字数的输入框
 */
class CountEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
        AppCompatEditText(context, attrs, defStyleAttr) {

    private var countWatcher: TextWatcher? = null

    /**
     * format gets the current length and maxCount, e.g. "%1$d/%2$d".
     */
    fun setCountView(countView: TextView, maxCount: Int, format: String) {
        // Replaces every existing filter, not just earlier length filters.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCount))
        // Removing the old watcher stops an earlier countView from still being updated.
        countWatcher?.let { removeTextChangedListener(it) }
        countWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                countView.text = String.format(format, s?.length ?: 0, maxCount)
            }
        }
        addTextChangedListener(countWatcher)
        // Shows the count right away, since the watcher only fires on the next change; e.g. 5
        // characters, max 20 and "%1$d/%2$d" give "5/20".
        countView.text = String.format(format, length(), maxCount)
    }
}
