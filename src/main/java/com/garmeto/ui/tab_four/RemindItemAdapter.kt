/*
 * Binds reminder rows, choosing the layout by the item's cate string. Every item gets its photo as
 * the avatar, plus name, description and an unread marker. For cate "3" and "4" the view_group is
 * hidden. For cate "4" only, the lock button and icon are shown when DataCenter reports a non-VIP
 * user. Any other cate hides the locks, shows the second image only when img is non-empty, and
 * fills in the time. Avatar and lock clicks are forwarded to RemindListFragment's child-click
 * listener.
 */
package com.garmeto.ui.tab_four

import android.support.constraint.Group
import android.widget.Button
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.RemindListData
import com.garmeto.manager.glide.ImageLoader

class RemindItemAdapter : BaseQuickAdapter<RemindListData, BaseViewHolder>(R.layout.item_list_remind) {
    override fun convert(helper: BaseViewHolder?, item: RemindListData?) {
        if (helper != null) {
            item?.let {
                val iv_avatar = helper.getView<SelectableRoundedImageView>(R.id.iv_avatar)
                ImageLoader.loadNormal(iv_avatar, it.photo, R.mipmap.image_default)

                val other = helper.getView<SelectableRoundedImageView>(R.id.iv_avatar_other)
                val otherView = helper.getView<Group>(R.id.view_group)

                val btn_lock = helper.getView<Button>(R.id.btn_lock)
                val iv_lock = helper.getView<ImageView>(R.id.iv_lock)

                // cate is compared as a string, so a value such as " 4" or 4 stored elsewhere
                // would fall to the else branch.
                if (it.cate == "3"||it.cate=="4") {
                    ViewUtils.setViewVisible(false, otherView)
                    if (it.cate=="4"){
                        // VIP state is read at bind time, so a change in it shows only once rows
                        // are bound again.
                        if (DataCenter.getInstance().getIsVip()){
                            ViewUtils.setViewVisible(false, btn_lock)
                            ViewUtils.setViewVisible(false, iv_lock)
                        }else{
                            ViewUtils.setViewVisible(true, btn_lock)
                            ViewUtils.setViewVisible(true, iv_lock)
                        }
                    }else{
                        ViewUtils.setViewVisible(false, btn_lock)
                        ViewUtils.setViewVisible(false, iv_lock)
                    }
                } else {
                    ViewUtils.setViewVisible(false, btn_lock)
                    ViewUtils.setViewVisible(false, iv_lock)
                    if (EmptyUtils.isNotEmpty(it.img)) {
                        ImageLoader.loadNormal(other, it.img, R.mipmap.image_default)
                        ViewUtils.setViewVisible(true, other)
                    } else {
                        ViewUtils.setViewVisible(false, other)
                    }
                    // tv_time is written only on this branch, so for cate 3 or 4 it keeps whatever
                    // text the reused view last held.
                    helper.setText(R.id.tv_time, StringUtils.nullToStr(it.addtime))
                    ViewUtils.setViewVisible(true, otherView)
                }



                helper.setText(R.id.tv_name, StringUtils.nullToStr(it.name))
                        .setText(R.id.tv_describe, StringUtils.nullToStr(it.content))
                        .setGone(R.id.tv_msg_count, it.status == "1")



            }

            // Both ids are registered even when the item is null, so a click there still reaches
            // the fragment.
            helper.addOnClickListener(R.id.iv_avatar)
            helper.addOnClickListener(R.id.btn_lock)
        }
    }
}
