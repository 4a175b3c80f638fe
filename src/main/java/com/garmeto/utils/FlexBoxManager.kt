/*
 * Sets up a given RecyclerView to show a list of strings as left-aligned items that flow in rows,
 * using a flexbox layout manager and FlexItemAdapter. Each call to setRecyclerView installs a new
 * layout manager and adapter, replacing any earlier ones.
 */
package com.garmeto.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.garmeto.R
import com.garmeto.ui.tabcommon.FlexItemAdapter

class FlexBoxManager(private val mContext: Context, private val rv_flex:RecyclerView) {

    fun setRecyclerView(color: Int, data:List<String>){

        // Scrolling is turned off in both directions, so drag gestures do not scroll this list.
        var flexboxLayoutManager = object : FlexboxLayoutManager(mContext) {
            //禁止滑动
            override fun canScrollVertically(): Boolean {
                return false
            }
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        rv_flex.layoutManager = flexboxLayoutManager
        // The color and the strings are handed to the adapter together with the item layout.
        var adapter = FlexItemAdapter(R.layout.item_list_flexbox, color, data)
        rv_flex.adapter = adapter
    }
}
