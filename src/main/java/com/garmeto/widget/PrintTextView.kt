package com.garmeto.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * TextView that types its text out one character at a time.
 */
class PrintTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    private var mPrintText: CharSequence = ""
    private var mPrintCount = 0
    private var mInterval = 0L

    private val mPrintRunnable = object : Runnable {
        override fun run() {
            mPrintCount++
            text = mPrintText.subSequence(0, mPrintCount)
            if (mPrintCount < mPrintText.length) postDelayed(this, mInterval)
        }
    }

    /**
     * Replaces the text, typing it out evenly over duration ms; a new call stops the previous one.
     */
    fun printText(content: String?, duration: Long = DEFAULT_DURATION) {
        removeCallbacks(mPrintRunnable)
        mPrintText = content ?: ""
        mPrintCount = 0
        text = ""
        if (mPrintText.isEmpty()) return
        mInterval = Math.max(duration / mPrintText.length, 1)
        postDelayed(mPrintRunnable, mInterval)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(mPrintRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DEFAULT_DURATION = 1000L
    }
}
