/*
 * Binds integer image references to square cells, four across, sized once from the screen width in
 * init. Each bind sizes the whole row view and loads the value with the imageloader_default
 * fallback.
 */
package com.garmeto.ui.tabcommon

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.jshl.R
import com.garmeto.manager.glide.ImageLoader

class PictureUploadItemAdapter(mActivity: BaseActivity,layoutResId: Int) :
        BaseQuickAdapter<Int, BaseViewHolder>(layoutResId) {

    private var itemSize : Float
    init {
        // Subtracts 44dp and 21dp before splitting four ways; for example, on a 720px screen at 2x
        // density, (720-88-42)/4 = 147.5px, which is applied as 147.
        val totalWidth = ViewUtils.getScreenWidth(mActivity) - ViewUtils.dp2px(44f) - ViewUtils.dp2px(21f)
         itemSize = totalWidth/4
    }

    override fun convert(helper: BaseViewHolder?, item: Int?) {
        val holder = helper ?: return

        holder.itemView.layoutParams.width = itemSize.toInt()
        holder.itemView.layoutParams.height =  itemSize.toInt()
        val imageView = holder.getView<SelectableRoundedImageView>(R.id.iv_avatar)
        imageView.visibility = View.VISIBLE



        item?.apply {
            ImageLoader.loadNormal(imageView,this,itemSize,itemSize,com.garmeto.R.mipmap.imageloader_default)
        }
    }
}
