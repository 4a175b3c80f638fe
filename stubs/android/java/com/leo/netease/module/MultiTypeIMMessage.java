// Stand-in for the IM wrapper module (com.leo.netease): a message as a row of a multi-type list. Row types: text
// 18, custom 20, image 22, audio 34; a received message takes the next number.
package com.leo.netease.module;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MultiTypeIMMessage implements MultiItemEntity {
    public IMMessage mIMMessage;

    public MultiTypeIMMessage(IMMessage message) {
        mIMMessage = message;
    }

    public IMMessage getMimMessage() {
        return mIMMessage;
    }

    @Override
    public int getItemType() {
        MsgAttachment attachment = mIMMessage.getAttachment();
        int type = attachment == null ? 18 : attachment instanceof ImageAttachment ? 22
                : attachment instanceof AudioAttachment ? 34 : 20;
        return mIMMessage.getDirect() == MsgDirectionEnum.In ? type + 1 : type;
    }
}
