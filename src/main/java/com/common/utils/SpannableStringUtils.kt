/*
 * Builds styled text one segment at a time. The builder holds the current segment's text and the
 * spans queued for it, and flush appends that text and applies every queued span over just that
 * range. append and create both flush, so a style applies to the segment it was set after.
 */
package com.common.utils

import android.graphics.Typeface
import android.support.annotation.ColorInt
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

/**
 * 分段设置样式的文字：getBuilder(第一段)，setXxx作用于当前段，append开始新的一段
 */
object SpannableStringUtils {

    fun getBuilder(text: CharSequence): Builder = Builder(text)

    class Builder internal constructor(private var text: CharSequence) {

        private val builder = SpannableStringBuilder()
        private val spans = ArrayList<Any>()

        fun append(text: CharSequence): Builder {
            flush()
            this.text = text
            return this
        }

        fun setForegroundColor(@ColorInt color: Int): Builder = add(ForegroundColorSpan(color))

        fun setClickSpan(span: ClickableSpan): Builder = add(span)

        fun setBold(): Builder = add(StyleSpan(Typeface.BOLD))

        fun setUnderline(): Builder = add(UnderlineSpan())

        /**
         * 相对字号，1为原大小
         */
        fun setProportion(proportion: Float): Builder = add(RelativeSizeSpan(proportion))

        // A second create call adds nothing, because the first flush emptied the text and spans.
        fun create(): SpannableStringBuilder {
            flush()
            return builder
        }

        private fun add(span: Any): Builder {
            spans.add(span)
            return this
        }

        // Example: builder holds "ab" and the current text is "cd" with bold queued, so bold
        // covers 2..4; spans are cleared and the text is emptied afterwards.
        private fun flush() {
            val start = builder.length
            builder.append(text)
            // EXCLUSIVE_EXCLUSIVE keeps a span from growing over text appended after it, so later
            // segments do not inherit the style.
            spans.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            spans.clear()
            text = ""
        }
    }
}
