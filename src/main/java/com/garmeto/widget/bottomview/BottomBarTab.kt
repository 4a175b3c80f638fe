/*
 * Builds its views in code: a centred icon-and-title column filling the frame, and a badge
 * TextView over it near the top. setSelected recolours the title. The two setUnreadCount overloads
 * switch the badge between a plain dot, a number and hidden.
 */
package com.garmeto.widget.bottomview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.common.utils.ViewUtils
import com.garmeto.R

/**
 * One tab of BottomBar: icon (a selector on state_selected), title and an unread badge.
 */
class BottomBarTab(context: Context?, iconRes: Int, title: String) : FrameLayout(context) {

    private val mTvTitle: TextView
    private val mTvCount: TextView

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER
        val icon = ImageView(context)
        // The icon is a fixed 24dp square whatever the drawable's own size.
        val iconSize = ViewUtils.dp2px(24f).toInt()
        icon.setImageResource(iconRes)
        content.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
        mTvTitle = TextView(context)
        mTvTitle.text = title
        mTvTitle.textSize = 11f
        content.addView(mTvTitle)
        // The column fills the frame, so the badge added next draws on top of it.
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        mTvCount = TextView(context)
        mTvCount.gravity = Gravity.CENTER
        mTvCount.textSize = 10f
        mTvCount.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
        val badge = GradientDrawable()
        // An 8dp radius is half the 16dp numbered badge height, giving round ends. For the 8dp dot
        // it rounds the whole shape.
        badge.cornerRadius = ViewUtils.dp2px(8f)
        badge.setColor(ContextCompat.getColor(getContext(), R.color.red))
        mTvCount.background = badge
        mTvCount.visibility = View.GONE
        val countParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        // The badge starts at the horizontal centre, and 16dp to the right moves it past the
        // middle of the 24dp icon, which spans 12dp each side.
        countParams.leftMargin = ViewUtils.dp2px(16f).toInt()
        countParams.topMargin = ViewUtils.dp2px(4f).toInt()
        addView(mTvCount, countParams)
        // Goes through the override below, so the title gets the unselected colour from the start.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Only the title colour changes here; the icon follows state_selected through its
        // selector.
        mTvTitle.setTextColor(ContextCompat.getColor(context, if (selected) R.color.blue_press else R.color.text_hint))
    }

    /**
     * Shows the badge as a dot without a number.
     */
    fun setUnreadCount() {
        val size = ViewUtils.dp2px(8f).toInt()
        // With no text and no padding, the 8dp minimum size alone sizes the badge, making a small
        // dot.
        mTvCount.text = ""
        mTvCount.minWidth = size
        mTvCount.minHeight = size
        mTvCount.setPadding(0, 0, 0, 0)
        mTvCount.visibility = View.VISIBLE
    }

    /**
     * A count of 0 or less (e.g. -1) hides the badge; above 99 it shows "99+".
     */
    fun setUnreadCount(count: Int) {
        // Clearing the text as well means a later dot call starts from an empty badge.
        if (count <= 0) {
            mTvCount.text = ""
            mTvCount.visibility = View.GONE
            return
        }
        val size = ViewUtils.dp2px(16f).toInt()
        val padding = ViewUtils.dp2px(4f).toInt()
        mTvCount.minWidth = size
        mTvCount.minHeight = size
        // Horizontal padding lets longer numbers stretch the 16dp circle into a pill.
        mTvCount.setPadding(padding, 0, padding, 0)
        // 5 shows "5", 99 shows "99", 100 shows "99+".
        mTvCount.text = if (count > 99) "99+" else count.toString()
        mTvCount.visibility = View.VISIBLE
    }
}
