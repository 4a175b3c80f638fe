package com.common.widget.magicindicator.buildins.commonnavigator.abs

/**
 * 导航里的一个标题
 */
interface IPagerTitleView {

    /**
     * 1 when this title is selected, 0 when not, in between while the pager scrolls.
     */
    fun onSelectedFraction(fraction: Float)
}
