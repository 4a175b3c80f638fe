// Stand-in for the NIM SDK (com.netease.nimlib): builds messages from this client's logged-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    /** An anchor for history queries; time 0 means "from the newest message". */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum type, long time) {
        return new Message(sessionId, type, time, "", null);
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        return new Message(sessionId, type, System.currentTimeMillis(), text, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file) {
        return new Message(sessionId, type, System.currentTimeMillis(), "[图片]", new ImageAttachment(file.getPath()));
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum type, File file, long duration) {
        return new Message(sessionId, type, System.currentTimeMillis(), "[语音]",
                new AudioAttachment(file.getPath(), duration));
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, String content,
                                                MsgAttachment attachment) {
        return new Message(sessionId, type, System.currentTimeMillis(), content, attachment);
    }
}
