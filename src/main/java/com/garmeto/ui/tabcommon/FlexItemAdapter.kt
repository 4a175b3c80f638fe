/*
 * Shows each string as a tag on a rounded rectangle filled with the adapter's color, which is a
 * color resource id resolved through the context on every bind.
 */
package com.garmeto.ui.tabcommon

import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.garmeto.R

class FlexItemAdapter(layoutResId: Int, var color: Int, data: List<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        val holder = helper ?: return
        holder.setText(R.id.tv_tag, item)
        setBackColor(color, holder)
    }

    private fun setBackColor(color: Int, helper: BaseViewHolder) {
        // Each bind creates a new drawable, so rows never share one background, and a later change
        // to color affects only the rows bound after it.
        val drawable = GradientDrawable()
        drawable.cornerRadius = ViewUtils.dp2px(2f)
        drawable.setColor(ContextCompat.getColor(mContext, color))
        helper.getView<TextView>(R.id.tv_tag).let {
            it.background = drawable
        }
    }
}
