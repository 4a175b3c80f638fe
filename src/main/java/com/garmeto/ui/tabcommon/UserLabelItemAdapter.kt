/*
 * Binds each user label entry to a list row through BaseQuickAdapter. The row shows the entry's
 * title. When the entry has labels, they are drawn as a flex-box tag list; otherwise a subtitle is
 * shown instead.
 */
package com.garmeto.ui.tabcommon

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.leo.netease.R
import com.garmeto.http.entity.UserLabelEntity
import com.garmeto.utils.FlexBoxManager

class UserLabelItemAdapter(layoutResId: Int) : BaseQuickAdapter<UserLabelEntity, BaseViewHolder>(layoutResId) {

    /**
     * A null holder or item leaves the row unbound, so it keeps whatever a recycled view last
     * showed.
     */
    override fun convert(helper: BaseViewHolder?, item: UserLabelEntity?) {
        helper?.run {
            item?.run {
                // The title is set in both branches; only its colour depends on the labels.
                setText(R.id.tv_title, this.title)
                // With labels, the subtitle is hidden, the title turns black and the label list is
                // shown. Without labels, the subtitle shows, the title takes the hint colour and the
                // label list is hidden.
                if (EmptyUtils.isNotEmpty(this.labels)) {
                    setVisible(com.project.jshl.R.id.tv_title_sub, false)
                    setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, com.garmeto.R.color.black))
                    val rv = getView<RecyclerView>(com.garmeto.R.id.rv_label)
                    rv.visibility = View.VISIBLE

                    // A new FlexBoxManager is built on every bind. It fills the row's RecyclerView
                    // with the labels on a light grey colour resource.
                    val manager = FlexBoxManager(mContext, rv)
                    manager.setRecyclerView(
                        com.garmeto.R.color.flex_F3F3F6,
                        this.labels!!
                    )
                } else {
                    setVisible(com.project.jshl.R.id.tv_title_sub, true)
                    setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, com.garmeto.R.color.text_hint))
                    // GONE rather than INVISIBLE, so the empty list takes no space in the row.
                    getView<RecyclerView>(com.garmeto.R.id.rv_label).visibility = View.GONE
                }
            }
        }
    }
}
