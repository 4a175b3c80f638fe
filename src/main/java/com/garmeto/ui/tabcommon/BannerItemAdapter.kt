/*
 * Shows drawable resource IDs as banner items, each as wide as the screen minus a margin on both
 * sides. The width is computed once in init and set on each item's layout params at bind time,
 * before the image resource is applied.
 */
package com.garmeto.ui.tabcommon

import android.app.Activity
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.garmeto.R

class BannerItemAdapter(isPlus: Boolean, activity: Activity, list: MutableList<Int>)
    : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_list_banner, list) {

    private var marginSize: Float = 0.toFloat()
    private var itemWidth: Float = 0.toFloat()

    init {
        marginSize = if (isPlus) ViewUtils.dp2px(16f) else ViewUtils.dp2px(10f)
        val screenWidth = ViewUtils.getScreenWidth(activity)
        // For example, a 1080px screen with a 48px margin gives items 1080-96=984px wide.
        itemWidth = (screenWidth - marginSize * 2)
    }

    override fun convert(helper: BaseViewHolder?, item: Int?) {
        helper?.also {
            it.itemView.layoutParams.width = itemWidth.toInt()
            item?.apply {
                val imageView = it.getView<ImageView>(com.matisse.R.id.image)
                imageView.setImageResource(this)
            }
        }
    }

}
