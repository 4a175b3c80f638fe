/*
 * Lays out FoundEntity items as square CertifyLogoView tiles, five across the screen width after
 * 32dp and 36dp of spacing are subtracted. The tile side is computed once in init. Each bind sets
 * the view's width and height to it, then passes title, resInt and backColor to bindViewData.
 */
package com.garmeto.ui.tabcommon

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.FoundEntity
import com.garmeto.widget.CertifyLogoView

class CertifyItemAdapter(mActivity: BaseActivity, layoutResId: Int)
    : BaseQuickAdapter<FoundEntity, BaseViewHolder>(layoutResId) {

    private var itemSize: Float = 0.toFloat()
    private var mDrawableSize: Int = 0
    private var mRadiusSize: Float = 0.toFloat()

    init {
        val totalWidth = ViewUtils.getScreenWidth(mActivity) - ViewUtils.dp2px(32f) - ViewUtils.dp2px(36f)
        // For example, a 1080px screen at 3x density gives 1080-96-108=876, so tiles are 175px
        // (175.2 truncated).
        itemSize = totalWidth / 5
        mDrawableSize = ViewUtils.dp2px(22f).toInt()
        mRadiusSize = ViewUtils.dp2px(4f)
    }

    override fun convert(helper: BaseViewHolder?, item: FoundEntity?) {
        helper?.also { helper ->
            val itemParent = helper.getView<CertifyLogoView>(R.id.view_certify)
            itemParent.layoutParams.width = itemSize.toInt()
            itemParent.layoutParams.height = itemSize.toInt()
            item?.also { i ->
                itemParent.bindViewData(i.title, i.resInt, i.backColor)
            }
        }
    }

}
