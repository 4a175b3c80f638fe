/*
 * Adds 20dp of spacing below every RecyclerView item, and gives only the item at adapter position
 * 0 an equal top offset, so the first row also clears the top.
 */
package com.garmeto.ui.tab_four

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.common.utils.ViewUtils

class ChatItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        var position: Int? = parent?.getChildAdapterPosition(view)
        //条目间距
        val mHeight = ViewUtils.dp2px(20f).toInt()
        /* 第一项额外留出顶部间距 */
        if (position == 0) {
            outRect?.top = mHeight
        }
        outRect?.bottom = mHeight
    }
}
