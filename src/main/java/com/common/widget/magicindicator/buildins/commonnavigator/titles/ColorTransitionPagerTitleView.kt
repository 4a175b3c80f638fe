/*
 * Shows a centred, single-line title with 10 dp side padding. Its text colour is blended between
 * normalColor and selectedColor by the selected fraction.
 */
package com.common.widget.magicindicator.buildins.commonnavigator.titles

import android.animation.ArgbEvaluator
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 颜色随滑动在normalColor和selectedColor之间渐变的标题
 */
class ColorTransitionPagerTitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {

    var normalColor: Int = 0
    var selectedColor: Int = 0

    private val evaluator = ArgbEvaluator()

    init {
        gravity = Gravity.CENTER
        val padding = (context.resources.displayMetrics.density * 10).toInt()
        setPadding(padding, 0, padding, 0)
        setSingleLine()
    }

    override fun onSelectedFraction(fraction: Float) {
        // A fraction of 0 gives normalColor and 1 gives selectedColor. Both default to 0
        // (transparent) until set.
        setTextColor(evaluator.evaluate(fraction, normalColor, selectedColor) as Int)
    }
}
