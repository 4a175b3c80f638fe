/*
 * Parses incoming custom-message JSON into a TipsMessageData with Gson and wraps it in a
 * MessageAttachment, whose toJson turns it back into JSON.
 */
package com.garmeto.utils.sessionparser

import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser
import com.garmeto.http.entity.TipsMessageData

/**
 * <p>自定义消息附件解析器</p>
 */
class CustomAttachParser : MsgAttachmentParser {
    override fun parse(json: String): MsgAttachment? {
        val data = Gson().fromJson<TipsMessageData>(json, TipsMessageData::class.java)
        return MessageAttachment(data)
    }
}
