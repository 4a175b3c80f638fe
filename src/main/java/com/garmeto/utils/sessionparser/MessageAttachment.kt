/*
 * Holds a message's TipsMessageData and always serializes it with Gson, whatever the send flag.
 */
package com.garmeto.utils.sessionparser

import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.garmeto.http.entity.TipsMessageData

class MessageAttachment(var data: TipsMessageData?) : MsgAttachment {

    override fun toJson(send: Boolean): String {
        return Gson().toJson(data)
    }

}
