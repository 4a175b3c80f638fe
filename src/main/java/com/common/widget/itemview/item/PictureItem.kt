/*
 * Shows a square, centre-cropped image loaded with Glide from the row's URL, followed by the
 * arrow, in a row at least logoItemHeight tall.
 */
package com.common.widget.itemview.item

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.common.widget.SelectableRoundedImageView
import com.common.widget.itemview.config.ConfigAttrs

/**
 * Mode.PICTURE：右侧图片(如头像)加箭头，行高为logoItemHeight
 */
class PictureItem(context: Context, attrs: ConfigAttrs, position: Int) : BaseItem(context, attrs, position) {

    val avatarImg: ImageView = SelectableRoundedImageView(context)

    init {
        minimumHeight = dp(attrs.logoItemHeight)
        avatarImg.scaleType = ImageView.ScaleType.CENTER_CROP
        val size = dp(attrs.rightPictureSize)
        val params = LayoutParams(size, size)
        params.rightMargin = dp(4)
        addView(avatarImg, params)
        // With no URL for the row, nothing is loaded and the image stays empty.
        attrs.getRightPicture(position)?.let { Glide.with(context).load(it).into(avatarImg) }
        addArrow()
    }
}
