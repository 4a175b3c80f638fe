/*
 * Binds PlusList entries to banner rows whose background image is loaded from each entry's img
 * through ImageLoader. Item width is computed once in init as screen width minus twice the margin
 * (16dp when isPlus, else 10dp). Each bind then sets that width and a height of width/4.3 before
 * loading the image.
 */
package com.garmeto.ui.tabcommon

import android.app.Activity
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.PlusList
import com.garmeto.manager.glide.ImageLoader

class BannerPlusItemAdapter(layoutRes: Int, isPlus: Boolean, activity: Activity, item: List<PlusList>?)
    : BaseQuickAdapter<PlusList, BaseViewHolder>(layoutRes, item) {

    private var marginSize: Float = 0.toFloat()
    private var itemWidth: Float = 0.toFloat()

    init {
        marginSize = if (isPlus) ViewUtils.dp2px(16f) else ViewUtils.dp2px(10f)
        val screenWidth = ViewUtils.getScreenWidth(activity)
        itemWidth = (screenWidth - marginSize * 2)
    }

    override fun convert(helper: BaseViewHolder?, item: PlusList?) {
        helper?.also { helper ->
            helper.itemView.layoutParams.width = itemWidth.toInt()
            // For example, 984px wide gives 984/4.3 ≈ 228.8, which truncates to a 228px tall
            // banner.
            helper.itemView.layoutParams.height = (itemWidth / 4.3).toInt()
            item?.apply {
                val bgView = helper.getView<ImageView>(R.id.iv_background)
                ImageLoader.loadNormal(bgView, img, -1)
            }
        }
    }

}
