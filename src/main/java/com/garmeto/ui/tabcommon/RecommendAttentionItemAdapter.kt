package com.garmeto.ui.tabcommon

import android.support.v7.widget.AppCompatCheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.widget.SelectableRoundedImageView
import com.garmeto.R
import com.garmeto.http.entity.RecommendData
import com.garmeto.manager.glide.ImageLoader

class RecommendAttentionItemAdapter :
        BaseQuickAdapter<RecommendData, BaseViewHolder>(R.layout.item_list_recommend) {

    /**
     * Ids of checked rows, kept free of duplicates and empty ids.
     */
    var checkedItem = ArrayList<String>()

    /**
     * Ids of rows bound before: only a row's first bind checks it.
     */
    private val boundItem = HashSet<String?>()

    override fun convert(helper: BaseViewHolder?, item: RecommendData?) {
        val holder = helper ?: return
        val imageView = holder.getView<SelectableRoundedImageView>(com.project.jshl.R.id.iv_avatar)

        item?.apply {
            ImageLoader.loadNormal(imageView, this.photo, R.mipmap.image_default)
            holder.setText(com.project.jshl.R.id.tv_name, this.name)
            holder.setText(R.id.tv_name_sub, this.ageStr + this.cityStr)
            val mView = holder.getView<AppCompatCheckBox>(R.id.view_check)
            // The first bind marks a row checked and records its id, so rows start selected; a
            // rebind shows the row's current choice. The old listener goes first, so setting the
            // state does not touch the id of the row this view showed before. Unchecking later
            // removes the id through the listener.
            mView.setOnCheckedChangeListener(null)
            if (boundItem.add(this.id)) addCheckedItem(true, this.id)
            mView.isChecked = checkedItem.contains(this.id)

            mView.setOnCheckedChangeListener { buttonView, isChecked ->
                addCheckedItem(isChecked, this.id)
            }

        }
    }

    fun addCheckedItem(isCheck: Boolean,bid : String?) {
       if (isCheck){
           if (EmptyUtils.isNotEmpty(bid) && !checkedItem.contains(bid)) checkedItem.add(bid!!)
       }else{
           if (EmptyUtils.isNotEmpty(bid) && checkedItem.contains(bid)) checkedItem.remove(bid)
       }
    }
}
