/*
 * The two pager callbacks that any navigator shown in MagicIndicator must handle.
 */
package com.common.widget.magicindicator.abs

/**
 * MagicIndicator里显示的导航，跟随ViewPager的滑动和选中
 */
interface IPagerNavigator {

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)
}
