/*
 * Hosts at most one navigator, which it shows full size when that navigator is a View, and passes
 * page scroll and selection calls on to it.
 */
package com.common.widget.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.common.widget.magicindicator.abs.IPagerNavigator

/**
 * 指示器容器，显示navigator(一个View)，由ViewPagerHelper转发ViewPager的滑动
 */
class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var navigator: IPagerNavigator? = null
        set(value) {
            // Setting the same navigator again does nothing, so its view is not removed and
            // re-added.
            if (field === value) return
            removeAllViews()
            field = value
            // A navigator that is not a View is kept for callbacks but has nothing to display.
            if (value is View) addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        navigator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }
}
