/*
 * Registers a page-change listener on a ViewPager that forwards scroll offsets and selections to a
 * MagicIndicator. The listener is never removed here, so it stays registered for the pager's
 * lifetime.
 */
package com.common.widget.magicindicator

import android.support.v4.view.ViewPager

object ViewPagerHelper {

    /**
     * 让indicator跟随viewPager的滑动和选中
     */
    fun bind(indicator: MagicIndicator, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }

            // Scroll state changes are not forwarded; the indicator is driven only by offsets and
            // selections.
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
