/*
 * Binds each CommentData into a comment row showing the avatar, the text, the name line, a
 * certification icon and a bottom bar with time and likes. Praise and reply taps on the bottom bar
 * go to the itemClick callback set by the host. Avatar and more-button taps are registered as
 * child clicks, which BaseQuickAdapter reports through its own child-click listener. Rows are
 * recycled, so the certification icon is either added or cleared on every bind.
 */
package com.garmeto.ui.tab_three

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.project.jshl.R
import com.garmeto.http.entity.CommentData
import com.garmeto.manager.StatusBean
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.widget.CertifyTypesView
import com.garmeto.widget.CommentBottomView

class DynamicCommentItemAdapter(layoutResId: Int) : BaseQuickAdapter<CommentData, BaseViewHolder>(layoutResId) {

    /**
     * Avatar size in pixels, computed once from 40dp and used as both width and height.
     */
    private var avatarSize = ViewUtils.dp2px(40f)

    override fun convert(helper: BaseViewHolder?, item: CommentData?) {
        helper?.run {
            val ivAvatar = getView<ImageView>(R.id.iv_avatar)
            item?.let {
                ImageLoader.loadNormal(ivAvatar, it.photo, avatarSize, avatarSize, com.garmeto.R.mipmap.image_default)
                setText(R.id.tv_information, it.content)

                var commentName = it.name
                val tvCertifyType = getView<CertifyTypesView>(R.id.view_certify_type)
                // The PLUS icon shows only on vip "1" comments that are not replies. Any reply row
                // (non-empty rname) or non-vip row clears the view, so a recycled row drops an
                // icon left from an earlier bind.
                if (it.vip == "1" && EmptyUtils.isEmpty(it.reply?.rname))
                    tvCertifyType.addIcon(StatusBean.CertifyType.PLUS, tvCertifyType as LinearLayout)
                else
                    tvCertifyType.removeAllViews()
                if (EmptyUtils.isNotEmpty(it.reply?.rname)) {
                    // For example, name "A" replying to "B" is shown as "A   回复   B".
                    commentName += "   回复   ${it.reply?.rname}"
                }
                setText(R.id.tv_name, commentName)

                val bottomView = getView<CommentBottomView>(com.garmeto.R.id.view_comment_bottom)
                bottomView.bindViewData(it.addtime, it.likes, it.iszan)
                // layoutPosition is read when the tap happens, not when the row is bound.
                // bottomView is passed so the callback can update the like state on that same row.
                bottomView.setBottomClick(View.OnClickListener {
                    itemClick?.doPraise(bottomView,
                            item.id,
                            layoutPosition)
                },
                        View.OnClickListener {
                            itemClick?.doReply(item.id, item.name)
                        })
            }

            // These are child clicks, delivered through BaseQuickAdapter's item child click
            // listener rather than through itemClick.
            addOnClickListener(R.id.iv_avatar)
            addOnClickListener(R.id.iv_more)
        }
    }

    /**
     * doPraise gets the row's bottom view, the comment id and the row position. doReply gets the
     * comment id and the author name the reply is addressed to.
     */
    interface OnItemClick {
        fun doPraise(bottomView: CommentBottomView, uid: String, position: Int)

        fun doReply(replyUid: String, replyName: String)
    }

    /**
     * Set by the host; while it is null, praise and reply taps do nothing.
     */
    var itemClick: OnItemClick? = null

}
