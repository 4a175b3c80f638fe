/*
 * Renders a chat session as a multi-type list: each MultiTypeIMMessage's item type picks one of
 * the registered layouts, and convert binds the row's timestamp by comparing the message with the
 * one before it in the adapter data. A float progress value can be stored and read per message
 * uuid. play and stop drive the frame animation on whatever view is held in mAnimationView.
 */
package com.garmeto.ui.tab_four

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.leo.netease.NimUserInfoSDK
import com.leo.netease.module.MultiTypeIMMessage
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.garmeto.R
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.utils.DataUtils

class SessionAdapter : BaseMultiItemQuickAdapter<MultiTypeIMMessage, BaseViewHolder>(null) {
    /**
     * Progress per message, keyed by IMMessage.uuid; a later put for the same uuid replaces the
     * earlier value.
     */
    private val mProgress = HashMap<String, Float>()

    init {
        addItemType(17, R.layout.item_notification)
        addItemType(18, R.layout.item_text_send)
        addItemType(19, R.layout.item_text_receive)
        addItemType(20, R.layout.item_sticker_send)
        addItemType(21, R.layout.item_sticker_receive)
        addItemType(22, R.layout.item_image_send)
        addItemType(23, R.layout.item_image_receive)
        addItemType(34, R.layout.item_audio_send)
        addItemType(35, R.layout.item_audio_receive)
    }

    override fun convert(helper: BaseViewHolder, data: MultiTypeIMMessage) {
        val item = data.mIMMessage
        setTime(helper, item)
    }

    /**
     * Uses the holder's adapter position to find the previous entry in data, so whether the time
     * shows depends on the neighbouring message, not only on this one.
     */
    private fun setTime(helper: BaseViewHolder, item: IMMessage) {
        val position = helper.adapterPosition
        if (position > 0) {
            val preMessage = data[position - 1].mIMMessage
            // The gap is in milliseconds against a strict 300000 limit: previous at 0 and this at
            // 360000 shows the time, while a gap of exactly 300000 hides it.
            if (item.time - preMessage.time > 5 * 60 * 1000) {//大于5分钟,显示时间  300000
                helper.setVisible(R.id.tvTime, true)
                        .setText(R.id.tvTime, DataUtils.getMsgFormatTime(item.time))
            } else {
                helper.setVisible(R.id.tvTime, false)
            }
        } else {
            // The first row has nothing to compare with, so it always shows its time.
            helper.setVisible(R.id.tvTime, true)
                    .setText(R.id.tvTime, DataUtils.getMsgFormatTime(item.time))
        }
    }

    /**
     * Loads the sender's avatar, looked up by fromAccount, as a 40dp rounded image; a null or
     * empty avatar string falls back to the default placeholder.
     */
    private fun setHeader(helper: BaseViewHolder, item: IMMessage) {
        val ivAvatar = helper.getView<ImageView>(R.id.ivAvatar)
        val avatar = NimUserInfoSDK.getUser(item.fromAccount).getAvatar()
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.loadRound(ivAvatar, avatar, ViewUtils.dp2px(40f), ViewUtils.dp2px(40f))
        } else {
            ivAvatar.setImageResource(R.mipmap.imageloader_default)
        }
    }

    private fun setTextMessage(helper: BaseViewHolder, item: IMMessage) {
        helper.setText(R.id.tvText, item.content)
    }

    fun putProgress(message: IMMessage, progress: Float) {
        mProgress[message.uuid] = progress
    }

    /**
     * Returns null when no progress was ever put for this message's uuid.
     */
    fun getProgress(message: IMMessage): Float? {
        return mProgress[message.uuid]
    }

    private fun playAudioDelayAndSetPlayNext(item: IMMessage) {
    }

    /**
     * Does nothing when no view is held or its background is not an AnimationDrawable.
     */
    private fun play() {
        val animation = mAnimationView?.getBackground()
        if (animation != null && animation is AnimationDrawable) {
            animation.start()
        }
    }

    private fun stop() {
        val animation = mAnimationView?.getBackground()
        if (animation != null && animation is AnimationDrawable) {
            animation.stop()
            // Rewinds to the first frame so a stopped animation shows its starting image instead
            // of the frame it paused on.
            animation.selectDrawable(0)
        }
    }

    /**
     * Each view must already have layout params; they are edited in place and assigned back so the
     * view picks up the new size.
     */
    protected fun setLayoutParams(width: Int, height: Int, vararg views: View) {
        for (view in views) {
            val maskParams = view.layoutParams
            maskParams.width = width
            maskParams.height = height
            view.layoutParams = maskParams
        }
    }

    private var mAnimationView: ImageView? = null
}
