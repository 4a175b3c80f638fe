/*
 * Draws a rounded bar along the bottom of this view, between the current title and the next. Its
 * left and right ends are interpolated separately with startInterpolator and endInterpolator as
 * the pager offset goes from 0 to 1. In MODE_MATCH_EDGE the bar spans each title. In MODE_EXACTLY
 * it is lineWidth wide and centred under the title.
 */
package com.common.widget.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

/**
 * 标题下方的横线；左右两端分别按startInterpolator/endInterpolator移向下一个标题
 */
class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {

    var mode = MODE_MATCH_EDGE
    var startInterpolator: Interpolator = LinearInterpolator()
    var endInterpolator: Interpolator = LinearInterpolator()
    /**
     * 3 dp converted to pixels.
     */
    var lineHeight = 3 * context.resources.displayMetrics.density
    /**
     * Read only in MODE_EXACTLY. Left at 0, that mode draws nothing.
     */
    var lineWidth = 0f
    var roundRadius = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setColors(vararg colors: Int) {
        // Only the first colour is used; an empty call keeps the current colour.
        if (colors.isNotEmpty()) paint.color = colors[0]
        invalidate()
    }

    override fun onPageScrolled(titles: List<View>, position: Int, positionOffset: Float) {
        if (titles.isEmpty()) return
        // Both indices are clamped, so on the last title next equals current and the bar stays
        // put.
        val current = titles[position.coerceIn(0, titles.size - 1)]
        val next = titles[(position + 1).coerceIn(0, titles.size - 1)]
        val fromLeft = left(current)
        val toLeft = left(next)
        // Example, linear and MATCH_EDGE: current has left 0 and width 100, next has left 100 and
        // width 100, offset 0.5. Left becomes 50 and right becomes 100 + (200 - 100) * 0.5 = 150.
        rect.left = fromLeft + (toLeft - fromLeft) * startInterpolator.getInterpolation(positionOffset)
        rect.right = fromLeft + width(current) + (toLeft + width(next) - fromLeft - width(current)) *
                endInterpolator.getInterpolation(positionOffset)
        // The bar sits on this view's bottom edge, lineHeight pixels tall.
        rect.bottom = height.toFloat()
        rect.top = rect.bottom - lineHeight
        invalidate()
    }

    private fun left(title: View): Float =
            if (mode == MODE_EXACTLY) title.left + (title.width - lineWidth) / 2 else title.left.toFloat()

    private fun width(title: View): Float = if (mode == MODE_EXACTLY) lineWidth else title.width.toFloat()

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }

    companion object {
        /** The line spans the whole title. */
        const val MODE_MATCH_EDGE = 0
        /** The line is lineWidth wide, centred under the title. */
        const val MODE_EXACTLY = 2
    }
}
