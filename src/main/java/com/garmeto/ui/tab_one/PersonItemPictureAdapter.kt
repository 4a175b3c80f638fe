/*
 * Fills one horizontal picture strip, loading each URL with Glide as a centre-cropped image sized
 * to 188 dp, with a default placeholder and error image. The first cell may show an online badge
 * and the last cell may show a see-more count.
 */
package com.garmeto.ui.tab_one

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.garmeto.R
import com.garmeto.http.DataCenter

class PersonItemPictureAdapter(private var isOnline: Boolean, private var total: Int, var list: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.include_item_person_picture, list) {

    private var imageSize: Int = ViewUtils.dp2px(188f).toInt()
    private val mRequestOptions: RequestOptions = RequestOptions().placeholder(R.mipmap.imageloader_default)
            .error(R.mipmap.imageloader_default)
            .centerCrop()
            .override(imageSize, imageSize)

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.run {
            if (item != null) {
                val iv = getView<SelectableRoundedImageView>(R.id.iv_picture)
                Glide.with(mContext).load(item).apply(mRequestOptions).thumbnail(0.4f).into(iv)
                // The badge shows only at position 0, only when isOnline is true and only when the
                // current user is logged in and a VIP; otherwise it is hidden.
                if (layoutPosition == 0 && DataCenter.instance.isLogin && DataCenter.instance.getIsVip()) {
                    setGone(R.id.iv_online, this@PersonItemPictureAdapter.isOnline)
                } else {
                    setGone(R.id.iv_online, false)
                }
                // With a total of 7 and four loaded pictures, the cell at position 3 shows
                // see-more text formatted with 7; a total of 3 or less never shows it.
                if (total > 3 && layoutPosition == data.size - 1) {
                    setGone(R.id.tv_more, true).setText(R.id.tv_more, String.format(mContext.getString(R.string.string_see_more), total))
                } else {
                    setGone(R.id.tv_more, false)
                }
            }
        }
    }
}
