/*
 * Fills three text views of each row from a FoundEntity: title, content and cover, with cover
 * written as plain text into tv_result.
 */
package com.garmeto.ui.tabcommon

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.leo.netease.R
import com.garmeto.http.entity.FoundEntity

class ServiceItemAdapter(layoutResId: Int) : BaseQuickAdapter<FoundEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: FoundEntity?) {
        val holder = helper ?: return
        with(holder) {
            // A null item still sets all three texts, from null values, which clears them instead
            // of skipping the row.
            setText(R.id.tv_title, item?.title)
                    .setText(com.project.jshl.R.id.tv_title_sub, item?.content)
                    .setText(com.garmeto.R.id.tv_result, item?.cover)
        }
    }
}
