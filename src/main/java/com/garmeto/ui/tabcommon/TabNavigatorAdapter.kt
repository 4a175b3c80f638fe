/*
 * Builds the tab titles and the underline indicator for a magicindicator CommonNavigator from a
 * list of strings. The tab count follows the titles list, which stays empty until setTitles is
 * called. Each title view fades between a hint colour and blue as it is selected. A click reports
 * its index to an optional listener.
 */
package com.garmeto.ui.tabcommon

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.common.utils.ViewUtils
import com.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.common.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.garmeto.R

class TabNavigatorAdapter : CommonNavigatorAdapter() {

    /**
     * Null until setTitles, so getCount returns 0 and no title views are requested.
     */
    private var titles: List<String>? = null

    private var onTabClickListener: OnTabClickListener? = null

    fun setOnTabClickListener(listener: OnTabClickListener?) { onTabClickListener = listener }

    /**
     * Keeps the list by reference; refreshing the navigator after a change is left to the caller.
     */
    fun setTitles(titles: List<String>) {
        this.titles = titles
    }

    override fun getCount(): Int {
        return titles?.size ?: 0
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = ColorTransitionPagerTitleView(context)
        // Relies on setTitles having been called; a null list throws here.
        simplePagerTitleView.text = titles!!.get(index)
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.selector_hint_color)
        simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.blue_press)
        simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // With no listener set, clicks are ignored.
                if (onTabClickListener != null) {
                    onTabClickListener!!.onTabClick(index)
                }
            }
        })
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(1.6f)
        // The indicator is 15 dp wide, 1.5 dp high and has 1 dp rounded corners. MODE_EXACTLY
        // keeps that fixed width instead of matching the title width.
        indicator.lineHeight = ViewUtils.dp2px(1.5f)
        indicator.roundRadius = ViewUtils.dp2px(1f)
        indicator.lineWidth = ViewUtils.dp2px(15f)
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.setColors(ContextCompat.getColor(context, R.color.blue_press))
        return indicator
    }

    /**
     * Receives the index of the tapped title, counted from 0.
     */
    interface OnTabClickListener {
        fun onTabClick(position: Int)
    }
}
