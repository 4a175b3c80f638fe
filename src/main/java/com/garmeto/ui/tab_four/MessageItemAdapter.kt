/*
 * Turns chat messages from the instant-messaging SDK into rows of a multi-type list, where each
 * view type picks a layout and a filler for notices, text, link notices, images or voice clips.
 * convert is the single entry point: it sets the time header, sets the avatar for all types except
 * 16, then dispatches on the view type. The time header compares each message with the row before
 * it in data, so the order of data decides which headers show. Voice rows share one
 * MessageAudioControl held in audioControl, and playback listeners find their row again through
 * the message uuid stored as the audio container's tag.
 */
package com.garmeto.ui.tab_four

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.jchou.imagereview.ui.ImagePagerActivity
import com.jchou.imagereview.util.ScreenUtils
import com.leo.netease.NimMessageSDK
import com.leo.netease.NimUserInfoSDK
import com.leo.netease.media.MessageAudioControl
import com.leo.netease.media.audioplayer.BaseAudioControl
import com.leo.netease.media.audioplayer.Playable
import com.leo.netease.module.MultiTypeIMMessage
import com.leo.netease.widget.emoji.EmoJiUtils
import com.leo.netease.widget.massagebubble.BubbleImageView
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.utils.DataUtils
import com.garmeto.utils.sessionparser.MessageAttachment
import com.garmeto.ui.tab_five.certify.CertifyCarFragment
import com.garmeto.ui.tab_five.certify.CertifyCardFragment
import com.garmeto.ui.tab_five.certify.CertifyHouseFragment
import com.garmeto.ui.tab_five.certify.CertifyRecordFragment
import com.garmeto.ui.tab_five.edit.EditInfoFragment
import com.garmeto.ui.tab_five.mine.DuanXinPayFragment
import com.garmeto.ui.tab_five.mine.PlusPayFragment
import com.garmeto.ui.tabcommon.BaseUrlFragment

/**
 * The list starts with null data. The fragment is kept so that taps on custom-message links can
 * open other screens through its start method.
 */
class MessageItemAdapter(mFragment:BaseViewFragment) : BaseMultiItemQuickAdapter<MultiTypeIMMessage,BaseViewHolder>(null){

    var mFragment :BaseViewFragment = mFragment

    /**
     * Maps view types to layouts. Types 16, 20 and 21 share the notification layout, and the other
     * types come in send/receive pairs. A type not registered here falls to the else branch in
     * convert.
     */
    init {
        addItemType(16, R.layout.item_notification)
        addItemType(18,R.layout.item_text_send)
        addItemType(19,R.layout.item_text_receive)
        addItemType(20,R.layout.item_notification)
        addItemType(21,R.layout.item_notification)
        addItemType(22,R.layout.item_image_send)
        addItemType(23,R.layout.item_image_receive)
        addItemType(34,R.layout.item_audio_send)
        addItemType(35,R.layout.item_audio_receive)
    }

    /**
     * If the holder or the wrapped message is null, nothing is bound and the row keeps whatever
     * content it was recycled with.
     */
    override fun convert(helper: BaseViewHolder?, result: MultiTypeIMMessage?) {
        if(helper != null){
            val item = result?.mimMessage
            if(item != null){
                //设置时间
                setTime(helper,item)
                //设置头像
                if(helper.itemViewType != 16){
                    // Only type 16 skips this. Types 20 and 21 use the same layout and still call
                    // setHeader, whose exceptions are caught inside it.
                    setHeader(helper,item)
                }
                when(helper.itemViewType){
                    16 ->{
                        //提示消息
                        setTipsMessage(helper,item)
                    }
                    18,
                    19 ->{
                        //文字消息
                        setTextMessage(helper,item)
                    }
                    20,
                    21 -> {
                        setCustomMessage(helper,item)
                    }
                    22,
                    23 ->{
                        //图片消息
                        setImageMessage(helper,item)
                    }
                    34,
                    35 ->{
                        //音频消息
                        setAudioMessage(helper,item)
                        // setAudioMessage must run first, because it fills audioControl, which
                        // controlPlaying and isMessagePlaying then read.
                        refreshStatus(helper,item)
                        controlPlaying(helper,item)
                    }
                    else ->{
                        // Reached for any view type not registered in init.
                        setUnknowMessage(helper)
                    }
                }
            }
        }
    }

    /**
     * 设置时间
     */
    private fun setTime(helper: BaseViewHolder, item: IMMessage) {
        // The header shows on the first row and otherwise only when this message is more than
        // 5*60*1000 = 300000 ms after the previous row. Example: previous at 10:00:00, this at
        // 10:04:59, so the header is hidden; at 10:05:01 it shows. A gap of exactly 300000 ms
        // hides it, because the check is strict. A holder with no adapter position (-1) takes the
        // else branch and shows the time.
        val position = helper.adapterPosition
        if(position >0){
            val preItem = data[position -1].mimMessage
            if(item.time - preItem.time >5 *60 *1000){
                helper.setVisible(R.id.tvTime,true).setText(R.id.tvTime,DataUtils.getMsgFormatTime(item.time))
            }else{
                // Hidden with GONE, so the label takes no space in recycled rows.
                helper.setGone(R.id.tvTime,false)
            }
        }else{
            helper.setVisible(R.id.tvTime,true).setText(R.id.tvTime,DataUtils.getMsgFormatTime(item.time))
        }
    }

    /**
     * 设置头像
     */
    private fun setHeader(helper: BaseViewHolder, item: IMMessage) {
        val ivAvatar = helper.getView<SelectableRoundedImageView>(R.id.ivAvatar)
        try {
            // Any exception in this block, including one from the user lookup, is caught and
            // ignored below.
            val avatar = NimUserInfoSDK.getUser(item.fromAccount).avatar
            if (!TextUtils.isEmpty(avatar)) {
                // The avatar is loaded at 48dp square, with the default image as placeholder.
                ImageLoader.loadNormal(ivAvatar, avatar, ViewUtils.dp2px(48f), ViewUtils.dp2px(48f), R.mipmap.image_default)
            }else{
                ivAvatar.setImageResource(R.mipmap.image_default)
            }
            val userData = DataCenter.getInstance().userData
            // The avatar becomes clickable only for senders other than the logged-in account. When
            // userData is null, the comparison is null against the account, so the avatar is
            // clickable.
            if (userData?.im != item.fromAccount) {
                helper.addOnClickListener(R.id.ivAvatar)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 设置提示消息
     */
    private fun setTipsMessage(helper: BaseViewHolder, item: IMMessage) {
        if(helper.itemViewType == 16){
            val tipContent = helper.getView<TextView>(R.id.tvNotification)
            tipContent.text = item.content
        }
    }

    /**
     * 设置自定义消息
     */
    private fun setCustomMessage(helper: BaseViewHolder, item: IMMessage) {
        if(helper.itemViewType == 20 || helper.itemViewType == 21){
            // A null data object gives an empty content string and no links.
            val data = (item.attachment as MessageAttachment).data
            val tipContent = helper.getView<TextView>(R.id.tvNotification)
            // The body text comes first, followed by two blank lines and then every link name,
            // appended one after another with no separator.
            var builder = SpannableStringUtils.getBuilder(StringUtils.nullToStr(data?.content)).append("\n\n")
            val link = data?.link
            if(link != null){
                for (linkData in link){
                    builder = builder.append(linkData.link_name).setClickSpan(object : ClickableSpan(){
                        override fun onClick(widget: View?) {
                            // The link type selects the screen to open. Type "5" opens the link's
                            // url, and types outside "2" to "9" do nothing when tapped.
                            when(linkData.link_type){
                                "2" -> {
                                    mFragment.start(EditInfoFragment())
                                }
                                "3" -> {
                                    mFragment.start(PlusPayFragment())
                                }
                                "4" -> {
                                    mFragment.start(DuanXinPayFragment())
                                }
                                "5" -> {
                                    mFragment.start(BaseUrlFragment.instance(linkData.url, ""))
                                }
                                "6" -> {
                                    mFragment.start(CertifyCardFragment.instance(false))
                                }
                                "7" -> {
                                    mFragment.start(CertifyRecordFragment())
                                }
                                "8" -> {
                                    mFragment.start(CertifyHouseFragment())
                                }
                                "9" -> {
                                    mFragment.start(CertifyCarFragment())
                                }
                            }
                        }
                    })
                }

            }
            tipContent.text = builder.create()
            // Without LinkMovementMethod, the ClickableSpans would not receive taps.
            tipContent.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * 文字消息显示
     */
    private fun setTextMessage(helper: BaseViewHolder, item: IMMessage) {
        val content = item.content
        // Emoji codes in the text are turned into emoji before display.
        helper.setText(R.id.tvText, EmoJiUtils.parseEmoJi(content))
        // When the message was read remotely, the read label is set here. The else branch below
        // therefore leaves it in place instead of clearing it.
        if(item.isRemoteRead){
            helper.setText(R.id.tvStatus,"已读")
        }

        // The error icon is hidden first because rows are recycled. Its click is always registered
        // and reaches the adapter's child-click callback even while it is hidden.
        helper.setVisible(R.id.ivError, false)
        helper.addOnClickListener(R.id.ivError)
        val status = item.status
        when(status){
            // A failed send shows the error icon and the failure text, and this replaces any read
            // label.
            MsgStatusEnum.fail ->{
                helper.setVisible(R.id.ivError, true)
                .setText(R.id.tvStatus, "发送失败")
            }else ->{
                if(!item.isRemoteRead){
                    helper.setText(R.id.tvStatus,"")
                }
            }
        }
    }

    /**
     * 未知消息显示
     */
    private fun setUnknowMessage(helper: BaseViewHolder) {
        helper.setText(R.id.tvText,"暂不支持该类型")
    }

    /**
     * 图片消息显示
     */
    private fun setImageMessage(helper: BaseViewHolder, item: IMMessage) {
        // The local path is used first. Otherwise the thumbnail path is used, and it is downloaded
        // first when it is still null.
        val bivPic = helper.getView<BubbleImageView>(R.id.bivPic)
        val ia = item.attachment as ImageAttachment
        if(!TextUtils.isEmpty(ia.path)){
            ImageLoader.loadNormal(bivPic,ia.path)
        }else{
            if(ia.thumbPath == null){
                // Only on success is the thumbnail loaded into this bubble. Failures and
                // exceptions leave the bubble empty.
                NimMessageSDK.downloadAttachment(item,true)
                        .setCallback(object :RequestCallback<Any?>{
                            override fun onSuccess(param: Any?) {
                                ImageLoader.loadNormal(bivPic,ia.thumbPath)
                            }

                            override fun onFailed(code: Int) {

                            }

                            override fun onException(exception: Throwable?) {

                            }
                        })
            }else{
                ImageLoader.loadNormal(bivPic,ia.thumbPath)
            }
        }
        // The pager index is the number of picture rows before this message. Example: rows text,
        // image, text, image (tapped) give index 1 into a list of 2 urls.
        bivPic.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The pager holds only the pictures, so the index counts the pictures above this one.
                ImagePagerActivity.startImagePage(mContext,getPictures(),data.takeWhile { it.mimMessage != item }.count { it.getItemType() == 23 || it.getItemType() == 22 }, arrayListOf(v))
            }
        })
    }

    /**
     * 获取图片列表
     */
    private fun getPictures() :ArrayList<String>{
        // The urls follow list order, so the count of rows above a picture matches its index. A
        // null url becomes an empty string, so every picture still keeps its slot.
        val list = ArrayList<String>()
        // Every row is scanned; only types 22 and 23 are collected.
        for (i in 0..(data.size -1)){
            val multi = data[i]
            if(multi.getItemType() == 23 || multi.getItemType() == 22){
                val item = multi.mimMessage
                // Rows of type 22 or 23 are assumed to carry an ImageAttachment.
                val ia = item.attachment as ImageAttachment
                list.add(StringUtils.nullToStr(ia.getUrl()))
            }
        }
        return list
    }

    /**
     * 设置语音消息
     */
    private var audioControl : MessageAudioControl? = null
    /**
     * Sizes the voice bubble, shows its length in seconds, and sets the tap that starts playback
     * through the shared audio control.
     */
    private fun setAudioMessage(helper: BaseViewHolder, item: IMMessage) {
        if (helper.getItemViewType() == 34 || helper.getItemViewType() == 35 ) {
            audioControl = MessageAudioControl.getInstance()
            val view = helper.getView<RelativeLayout>(R.id.rlAudio)
            val msgAttachment = item.attachment as AudioAttachment
            val duration = msgAttachment.duration
            //设置语音时长
            val len = DataUtils.getSecondsByMilliseconds(duration)
            // The width grows with the duration and reaches its maximum after 120 seconds (see
            // calculateWidth).
            view?.layoutParams?.width = calculateWidth(len, 120)
            helper.setText(R.id.tvDuration,len.toString() +"'")
            //设置点击事件
            view?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Outgoing clips always play. Incoming clips play only once their attachment
                    // is transferred. The tap hides the unread dot, starts playback after 500 ms
                    // with a row-bound listener, and passes this adapter and the item to
                    // setPlayNext.
                    if(audioControl !=null && (item.direct != MsgDirectionEnum.In  || item.attachStatus == AttachStatusEnum.transferred)){
                        helper.setGone(R.id.view_un_read,false)
                        initPlayAnim(item)
                        audioControl?.startPlayAudioDelay(500,item,setPlayListener(helper,item))
                        audioControl?.setPlayNext(true,this@MessageItemAdapter,item)
                    }
                }
            })
        }
    }

    private fun refreshStatus(helper: BaseViewHolder, message: IMMessage) {
        val audioAttachment = message.attachment as AudioAttachment
        val status = message.status
        val attachStatus = message.attachStatus
        if (TextUtils.isEmpty(audioAttachment.getPath()) && attachStatus != AttachStatusEnum.fail && status == MsgStatusEnum.fail) {
        }

        if (status != MsgStatusEnum.sending && attachStatus == AttachStatusEnum.transferring) {
        }

        // 语音更新已读未读标记
        if (isReceivedMessage(message)
                && attachStatus == AttachStatusEnum.transferred
                && status != MsgStatusEnum.read) {
            // The unread dot shows only for received clips that are downloaded and not yet marked
            // read. In every other case it is hidden.
            helper.setGone(R.id.view_un_read,true)
        } else {
            helper.setGone(R.id.view_un_read,false)
        }
    }

    /**
     * Repeats the width calculation from setAudioMessage. It is called from controlPlaying each
     * time a row is bound.
     */
    private fun setAudioWidth(view : View?,duration :Long) {
        // 语音长度
        val len = DataUtils.getSecondsByMilliseconds(duration)
        view?.getLayoutParams()?.width = calculateWidth(len, 120)
    }

    private fun controlPlaying(helper: BaseViewHolder,message: IMMessage) {
        val msgAttachment = message.attachment as AudioAttachment
        val duration = msgAttachment.duration
        val view = helper?.getView<RelativeLayout>(R.id.rlAudio)
        setAudioWidth(view,duration)
        // Tags the container with the message uuid, so that listener callbacks can check whether
        // this holder still shows the same message.
        view?.tag = message.uuid
        // For a clip that is not playing, the duration text is reset to the full length. For the
        // clip that is playing, the control's listener is switched to this holder, so progress
        // keeps going to the visible row.
        if (!isMessagePlaying(audioControl,message)) {
            if (audioControl?.audioControlListener != null) {
                if (audioControl?.audioControlListener == setPlayListener(helper,message)) {
                    audioControl?.changeAudioControlListener(null)
                }
            }

            updateTime(helper,duration)
            stop(message)
        } else {
            audioControl?.changeAudioControlListener(setPlayListener(helper, message))
            // PLAYING THE SAME AUDIO
            this.play()
        }
    }

    private fun isMessagePlaying(audioControl : MessageAudioControl?,message: IMMessage): Boolean {
        // True only when a clip is loaded in the control and that clip is the same as this
        // message.
        return (audioControl?.playingAudio != null && audioControl.playingAudio?.isTheSame(message) == true)
    }

    private fun play() {
    }

    private fun stop(message: IMMessage) {
        endPlayAnim(message)
    }

    private fun initPlayAnim(message: IMMessage) {
        if (isReceivedMessage(message)) {
        } else {
        }
    }

    private fun endPlayAnim(message: IMMessage) {
        if (isReceivedMessage(message)) {
        } else {
        }
    }

    /**
     * The tag is converted with toString, so a missing tag becomes the text "null". An empty uuid
     * never matches.
     */
    private fun isTheSame(helper : BaseViewHolder,uuid: String): Boolean {
        // controlPlaying keeps the uuid on the audio container.
        val current = helper.getView<RelativeLayout>(R.id.rlAudio)?.tag.toString()
        return !TextUtils.isEmpty(uuid) && (uuid == current)
    }

    private fun isReceivedMessage(message: IMMessage): Boolean {
        // Any message not marked outgoing counts as received.
        return message.direct != MsgDirectionEnum.Out
    }

    /**
     * Voice bubbles range from 18.75% to 60% of the screen width. On a 1080 px screen this is 202
     * to 648 px.
     */
    private fun getAudioMaxEdge(): Int {
        return (0.6 * ScreenUtils.getScreenWidth(mContext)).toInt()
    }

    private fun getAudioMinEdge(): Int {
        return (0.1875 * ScreenUtils.getScreenWidth(mContext)).toInt()
    }

    /**
     * 计算语音消息页面的长度
     */
    private fun calculateWidth(seconds: Long, maxTime: Int): Int {
        // The width follows an arctangent curve between the minimum and maximum widths. With a
        // 1080 px screen, 10 s gives atan(1)·2/π = 0.5, so 202 + 446·0.5 = 425 px. 120 s gives
        // about 624 px, while 121 s and longer jump to 648 px, and 0 s or less gives 202 px.
        val maxAudioWidth = this.getAudioMaxEdge()
        val minAudioWidth = this.getAudioMinEdge()
        var currentAudioWidth = 0
        if (seconds <= 0) {
            // 无时长的语音长度
            currentAudioWidth = minAudioWidth
        } else if (1 <= seconds && maxTime >= seconds) {
            // 1s-maxTime 的语音长度
            currentAudioWidth = (minAudioWidth + (maxAudioWidth - minAudioWidth) * (2 / Math.PI) * Math.atan(seconds / 10.0)).toInt()
        } else {
            // max audio width
            currentAudioWidth = maxAudioWidth
        }
        // A final clamp keeps the result inside [min, max].
        if (currentAudioWidth < minAudioWidth) {
            currentAudioWidth = minAudioWidth
        } else if (currentAudioWidth > maxAudioWidth) {
            currentAudioWidth = maxAudioWidth
        }
        return currentAudioWidth
    }

    /**
     * Each call builds a new listener that captures this holder and message. Every callback acts
     * only while the holder's tag still equals this message's uuid, so a row recycled for another
     * message is left alone.
     */
    private fun setPlayListener(helper: BaseViewHolder, message: IMMessage) : BaseAudioControl.AudioControlListener{
        return object : BaseAudioControl.AudioControlListener{
            override fun updatePlayingProgress(playable: Playable, curPosition: Long) {
                if(isTheSame(helper,message.uuid)){
                    // Progress reports beyond the clip's duration are ignored.
                    if(curPosition <= playable.duration){
                        updateTime(helper,curPosition)
                    }
                }
            }

            override fun onAudioControllerReady(playable: Playable) {
                if(isTheSame(helper,message.uuid)){
                    play()
                }
            }

            override fun onEndPlay(playable: Playable) {
                if(isTheSame(helper,message.uuid)){
                    // When playback ends, the label shows the full duration again.
                    updateTime(helper,playable.duration)
                    stop(message)
                }
            }
        }
    }

    /**
     * Negative seconds clear the label. Otherwise the label shows the seconds followed by a double
     * quote, while setAudioMessage writes an apostrophe.
     */
    private fun updateTime(helper: BaseViewHolder,milliseconds:Long) {
        val seconds = DataUtils.getSecondsByMilliseconds(milliseconds)
        var durationView  : TextView?
        if (seconds >= 0) {
            durationView = getDurationView(helper)
            if(durationView != null){
                durationView.text = seconds.toString() + "\""
            }
        } else {
            durationView = getDurationView(helper)
            if(durationView != null){
                durationView.text = ""
            }
        }
    }

    private fun getDurationView(helper: BaseViewHolder?) : TextView?{
        return helper?.getView<TextView>(R.id.tvDuration)
    }
}
