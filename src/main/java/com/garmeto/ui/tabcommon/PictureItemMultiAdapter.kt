/*
 * Shows a picture grid with two row kinds chosen by PictureMultiData type: an add cell and picture
 * cells, each with its own layout registered in init. Every row gets an 83dp height. Picture cells
 * load data into the image and route taps on the delete view to the adapter's child click
 * listener.
 */
package com.garmeto.ui.tabcommon

import android.support.v4.content.ContextCompat
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseActivity
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.PictureMultiData
import com.garmeto.manager.glide.ImageLoader

class PictureItemMultiAdapter(mActivity: BaseActivity) :
        BaseMultiItemQuickAdapter<PictureMultiData, BaseViewHolder>(null) {

    private var itemSize = ViewUtils.dp2px(83f)

    init {
        addItemType(PictureMultiData.TYPE_ADD, R.layout.item_list_user_add_picture)
        addItemType(PictureMultiData.TYPE_OTHER, R.layout.view_picture_grid)
    }


    override fun convert(helper: BaseViewHolder?, item: PictureMultiData?) {
        val holder = helper ?: return
        holder.itemView.layoutParams.height =  itemSize.toInt()
        when(holder.itemViewType){
            PictureMultiData.TYPE_ADD -> {
                // In this holder the flag means visible, so false hides tv_add, and item_parent is
                // filled with bg_color.
                holder.setGone(R.id.tv_add,false)
                holder.setBackgroundColor(R.id.item_parent,ContextCompat.getColor(mContext, R.color.bg_color))
            }
            else -> {
                val imageView = holder.getView<ImageView>(R.id.iv_picture)
                item?.apply {
                    ImageLoader.loadNormal(imageView,this.data,itemSize,itemSize
                            ,R.mipmap.imageloader_default)
                }
                // Taps on iv_delete reach the adapter's child click listener together with this
                // row's position.
                holder.addOnClickListener(R.id.iv_delete)
            }
        }


    }
}
