/*
 * Binds image URLs to cells whose shape depends on avatarSizeDp. A positive value gives fixed
 * square cells with rounded images. Zero or less gives full-width, wrap-height cells that load the
 * image plainly, falling back to the imageloader_default resource.
 */
package com.garmeto.ui.tabcommon

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.jshl.R
import com.garmeto.manager.glide.ImageLoader

class PictureItemAdapter(layoutResId: Int,avatarSizeDp : Float= 44f) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    /**
     * Zero or a negative dp becomes -1, which every avatarSize>0 test below reads as the
     * full-width mode.
     */
    private var avatarSize = if (avatarSizeDp>0) ViewUtils.dp2px(avatarSizeDp) else -1f

    override fun convert(helper: BaseViewHolder?, item: String?) {
        val holder = helper ?: return
        holder.itemView.layoutParams.width = if (avatarSize>0) avatarSize.toInt() else ViewGroup.LayoutParams.MATCH_PARENT
        holder.itemView.layoutParams.height =  if (avatarSize>0) avatarSize.toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        val imageView = holder.getView<SelectableRoundedImageView>(R.id.iv_avatar)
        imageView.visibility = View.VISIBLE



        item?.apply {
            if (avatarSize>0) ImageLoader.loadRound(imageView,this,avatarSize,avatarSize)
            else ImageLoader.loadNormal(imageView,this,com.garmeto.R.mipmap.imageloader_default)
        }
    }
}
