package com.common.widget.magicindicator.buildins.commonnavigator.abs

import android.view.View

/**
 * 标题下方的指示器
 */
interface IPagerIndicator {

    /**
     * The pager shows titles[position] moved by positionOffset (0..1) towards titles[position + 1].
     */
    fun onPageScrolled(titles: List<View>, position: Int, positionOffset: Float)
}
