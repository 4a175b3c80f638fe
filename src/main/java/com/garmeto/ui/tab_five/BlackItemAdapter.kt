/*
 * Binds each blacklist entry to one row: the avatar goes through ImageLoader with a default
 * placeholder, and the name and addtime go through StringUtils.nullToStr. Each row registers its
 * remove button so the fragment's item-child listener receives the click.
 */
package com.garmeto.ui.tab_five

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.common.utils.StringUtils
import com.common.widget.SelectableRoundedImageView
import com.garmeto.R
import com.garmeto.http.entity.BlackListData
import com.garmeto.manager.glide.ImageLoader

class BlackItemAdapter(var mFragment: BaseViewFragment) :
    BaseQuickAdapter<BlackListData, BaseViewHolder>(R.layout.item_list_black) {
    override fun convert(helper: BaseViewHolder?, item: BlackListData?) {
        helper?.run {
            item?.let {
                val ivAvatar = getView<SelectableRoundedImageView>(com.project.jshl.R.id.iv_avatar)
                ImageLoader.loadNormal(
                    ivAvatar, it.photo, R.mipmap.image_default
                )
                setText(com.project.jshl.R.id.tv_name, StringUtils.nullToStr(it.name))
                setText(com.project.jshl.R.id.tv_information, StringUtils.nullToStr(it.addtime))
            }
            // This is outside the item null check, so the remove button is registered even when a
            // row's item is null.
            addOnClickListener(R.id.btn_remove)
        }
    }
}
