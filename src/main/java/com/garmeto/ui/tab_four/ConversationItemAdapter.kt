/*
 * Binds recent-contact rows of the conversation list. A null item becomes a fixed service row with
 * the service avatar, the press-blue name colour and no unread badge. For a real contact the row
 * is first reset to defaults and the name view is tagged with contactId. The profile is then
 * requested asynchronously, and the callback writes back only while that tag still matches. The
 * preview, time and unread badge are set synchronously, and clicks on the row and its delete
 * button go to the adapter's child-click listener.
 */
package com.garmeto.ui.tab_four

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.leo.netease.NimUserInfoSDK
import com.leo.netease.widget.emoji.EmoJiUtils
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.garmeto.R
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.utils.DataUtils

class ConversationItemAdapter : BaseQuickAdapter<RecentContact, BaseViewHolder>(R.layout.item_list_conversation_swipe) {

    /**
     * Computed once per adapter in pixels and passed as both width and height of every round
     * avatar load.
     */
    private val avatarSize = ViewUtils.dp2px(44f)

    override fun convert(helper: BaseViewHolder?, item: RecentContact?) {
        if (helper != null) {
            // The divider is gone on the row at layout position 0 and visible on every later row.
            helper.setGone(R.id.line, helper.layoutPosition != 0)

            val avatarView = helper.getView<SelectableRoundedImageView>(R.id.iv_avatar)
            val tvName = helper.getView<TextView>(R.id.tv_name)

            if (item == null) {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.blue_press))
                tvName.text = "在线客服"
                avatarView.setImageResource(R.mipmap.icon_avatar_service)
                helper.setVisible(R.id.tv_msg_count, false)
            }

            item?.let {
                // Fetched from the server on every bind. Until it arrives, and on failure,
                // exception or an empty list, a recycled row shows no avatar, name or colour of
                // the contact it showed before; a reply for a contact the row no longer shows is
                // dropped.
                avatarView.setImageResource(R.mipmap.imageloader_default)
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                tvName.text = ""
                // The tag is what the callback compares against, so it must be set before the
                // request is made.
                tvName.tag = it.contactId
                NimUserInfoSDK.getUserInfoFromServer(it.contactId, object : RequestCallback<List<NimUserInfo>> {
                    override fun onSuccess(param: List<NimUserInfo>?) {
                        // Only the first profile in the reply is used.
                        if (!EmptyUtils.isEmpty(param) && param != null && tvName.tag == it.contactId) {
                            val content = param[0]

                            if (!TextUtils.isEmpty(content.avatar)) {
                                ImageLoader.loadRound(avatarView, content.avatar, avatarSize, avatarSize)
                            } else {
                                avatarView.setImageResource(R.mipmap.imageloader_default)
                            }

                            // The service account gets the same press-blue name as the null item's
                            // row, and every other contact gets black.
                            if (it.contactId == ConversationFragment.SERVICE_ACCOUNT) {
                                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.blue_press))
                            } else {
                                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                            }

                            tvName.text = content.name
                        }
                    }

                    override fun onFailed(code: Int) {
                    }

                    override fun onException(exception: Throwable?) {
                    }

                })

                val content = item.content

                // The preview goes through the emoji parser so that emoji codes in the last
                // message are shown as images.
                helper.setText(R.id.tv_describe, EmoJiUtils.parseEmoJi(content))
                        .setText(R.id.tv_time, DataUtils.getMsgFormatTime(item.time))

                //未读消息
                helper.setVisible(R.id.tv_msg_count, item.unreadCount > 0)
                        .setText(R.id.tv_msg_count, "${item.unreadCount}")
            }

            // Registered on every bind, including the null-item row, so the owner's child-click
            // listener sees both the row and its delete button.
            helper.addOnClickListener(R.id.item_parent)
            helper.addOnClickListener(R.id.btn_delete)
        }
    }

}
