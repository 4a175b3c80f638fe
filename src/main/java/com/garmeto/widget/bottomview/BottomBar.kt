/*
 * Keeps tabs in mTabs in the same order as the layout's children. Each tab's click handler
 * captures its index at addItem time and goes through selectTab, as does the currentItem setter.
 * mCurrentPosition is the single selected index.
 */
package com.garmeto.widget.bottomview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Row of BottomBarTabs. A tap, or setting currentItem, asks the listener first; when
 * onTabSelected returns false the current tab stays selected.
 */
class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val mTabs = ArrayList<BottomBarTab>()
    private var mCurrentPosition = 0
    private var mListener: OnTabSelectedListener? = null

    init {
        orientation = HORIZONTAL
    }

    var currentItem: Int
        get() = mCurrentPosition
        set(value) = selectTab(value)

    fun addItem(tab: BottomBarTab): BottomBar {
        val position = mTabs.size
        tab.setOnClickListener { selectTab(position) }
        // Only the tab at mCurrentPosition, 0 unless changed earlier, starts selected.
        tab.isSelected = position == mCurrentPosition
        mTabs.add(tab)
        // Zero width with weight 1 shares the row equally between tabs.
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        return this
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        mListener = listener
    }

    fun getItem(index: Int): BottomBarTab = mTabs[index]

    private fun selectTab(position: Int) {
        // Out-of-range positions are ignored without calling the listener.
        if (position < 0 || position >= mTabs.size) return
        if (position == mCurrentPosition) {
            // Tapping the selected tab only notifies; the state is unchanged.
            mListener?.onTabReselected(position)
            return
        }
        val prePosition = mCurrentPosition
        // Compared with == false, so with no listener the result is null and the switch goes
        // ahead.
        if (mListener?.onTabSelected(position, prePosition) == false) return
        mTabs[prePosition].isSelected = false
        mTabs[position].isSelected = true
        mCurrentPosition = position
        // Called after the selection state has moved, with the old position.
        mListener?.onTabUnselected(prePosition)
    }

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prePosition: Int): Boolean

        fun onTabUnselected(position: Int)

        fun onTabReselected(position: Int)
    }
}
