/*
 * Binds Dynamic entries to square rounded thumbnails, four across. The cell size is computed once
 * in init from the screen width, and each bind applies it to the image view before loading the
 * entry's img.
 */
package com.garmeto.ui.tabcommon

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.jshl.R
import com.garmeto.http.entity.Dynamic
import com.garmeto.manager.glide.ImageLoader

class DynamicPictureItemAdapter(mActivity: BaseActivity,layoutResId: Int) :
        BaseQuickAdapter<Dynamic, BaseViewHolder>(layoutResId) {

    private var itemSize : Float
    private var mRadiusSize = ViewUtils.dp2px(2f)
    init {
        // Takes 32dp and 18dp off the screen width and splits the rest four ways; for example, a
        // 1080px screen at 3x density gives (1080-96-54)/4 = 232.5px, which is applied as 232.
        val totalWidth = ViewUtils.getScreenWidth(mActivity) - ViewUtils.dp2px(32f) - ViewUtils.dp2px(18f)
         itemSize = totalWidth/4
    }

    override fun convert(helper: BaseViewHolder?, item: Dynamic?) {
        val holder = helper ?: return
        val imageView = holder.getView<SelectableRoundedImageView>(R.id.iv_avatar)
        imageView.layoutParams.width =  itemSize.toInt()
        imageView.layoutParams.height =  itemSize.toInt()
        imageView.visibility = View.VISIBLE


        item?.apply {
            ImageLoader.loadRound(imageView,img,itemSize,itemSize)
        }
    }
}
