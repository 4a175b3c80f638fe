package com.common.widget.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/**
 * 提供CommonNavigator的标题和指示器
 */
abstract class CommonNavigatorAdapter {

    abstract fun getCount(): Int

    /**
     * The returned object must be a View.
     */
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    /**
     * The returned object must be a View.
     */
    abstract fun getIndicator(context: Context): IPagerIndicator
}
