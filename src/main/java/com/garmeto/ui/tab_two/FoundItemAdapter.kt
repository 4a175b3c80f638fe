/*
 * Binds each FindData card by loading its img into iv_cover, with the long default image as
 * placeholder; nothing else on the row is set.
 */
package com.garmeto.ui.tab_two

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garmeto.R
import com.garmeto.http.entity.FindData
import com.garmeto.manager.glide.ImageLoader

class FoundItemAdapter(layoutResId: Int) : BaseQuickAdapter<FindData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: FindData?) {
        helper?.apply {
            item?.let {
                ImageLoader.loadNormal(getView(R.id.iv_cover), it.img, R.mipmap.imageloader_default_long)
            }
        }
    }
}
