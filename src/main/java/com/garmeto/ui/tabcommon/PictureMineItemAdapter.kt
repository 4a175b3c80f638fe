/*
 * Binds Album entries to 43dp square thumbnails in one of two modes set by setAdapterType. In the
 * default mode, only the last row may carry a "+total" label. In mine mode, the label shows the
 * album string on rows that have no image. Rows without an image get an empty load and a dark
 * rounded background.
 */
package com.garmeto.ui.tabcommon

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.jshl.R
import com.garmeto.http.entity.Album
import com.garmeto.manager.glide.ImageLoader

class PictureMineItemAdapter(layoutResId: Int) :
        BaseQuickAdapter<Album, BaseViewHolder>(layoutResId) {

    private var avatarSize = ViewUtils.dp2px(43f)
    private var mIsMine = false
    private var mTotal = 0

    override fun convert(helper: BaseViewHolder?, item: Album?) {
        val holder = helper ?: return
        item?.apply {
            holder.itemView.layoutParams.width = avatarSize.toInt()
            holder.itemView.layoutParams.height = avatarSize.toInt()
            val imageView = holder.getView<SelectableRoundedImageView>(R.id.iv_avatar)

            if (!mIsMine) {

                // On the last row the label is shown as "+total" only when total is positive.
                // Otherwise it keeps whatever visibility the recycled view had, while every other
                // row hides it.
                if (holder.layoutPosition == this@PictureMineItemAdapter.data.size-1){
                    if (mTotal>0){
                        holder.setGone(R.id.tv_name,true)
                        holder.setText(R.id.tv_name,"+$mTotal")
                    }
                }else{
                    holder.setGone(R.id.tv_name,false)
                }

            } else {
                holder.setGone(R.id.tv_name,EmptyUtils.isEmpty(this.img))
                        .setText(R.id.tv_name,mContext.getString(com.garmeto.R.string.string_album))
            }

            if (EmptyUtils.isNotEmpty(this.img)) {
                ImageLoader.loadNormal(imageView, this.img
                        , com.garmeto.R.mipmap.image_default)
            }else{
                ImageLoader.loadNormal(imageView, ""
                        , -1)
                imageView.setBackgroundResource(com.garmeto.R.drawable.shape_bg_r_4_black)
            }
        }
    }

    /**
     * Only stores the flags. Rows already bound keep their labels until they are rebound, so call
     * this before setting data or notify the adapter afterwards.
     */
    public fun setAdapterType(isMine: Boolean, total: Int) {
        mIsMine = isMine
        mTotal = total
    }
}
