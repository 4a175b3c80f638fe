// Stand-in for the IM wrapper module (com.leo.netease): builds, sends and keeps chat messages through the IM
// service and registers the message observers.
package com.leo.netease;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.List;

public class NimMessageSDK {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        return MessageBuilder.createTextMessage(sessionId, type, text);
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum type, File file, long duration) {
        return MessageBuilder.createAudioMessage(sessionId, type, file, duration);
    }

    /** The display name is the file's own name here, so the file alone makes the message. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file, String displayName) {
        return MessageBuilder.createImageMessage(sessionId, type, file);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, String content,
                                                MsgAttachment attachment) {
        return MessageBuilder.createCustomMessage(sessionId, type, content, attachment);
    }

    public static void sendMessage(IMMessage message) {
        service().sendMessage(message);
    }

    public static void reSendMessage(IMMessage message) {
        service().sendMessage(message);
    }

    public static void saveMessageToLocal(IMMessage message, boolean notify) {
        service().saveMessageToLocal(message, notify);
    }

    public static boolean isCurrentSessionMessage(IMMessage message, String sessionId, SessionTypeEnum type) {
        return message.getSessionType() == type && sessionId.equals(message.getSessionId());
    }

    public static void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe().observeMsgStatus(observer, register);
    }

    public static void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe().observeReceiveMessage(observer, register);
    }

    public static void observeAttachProgress(Observer<AttachmentProgress> observer, boolean register) {
        observe().observeAttachmentProgress(observer, register);
    }

    public static AbortableFuture<Object> downloadAttachment(IMMessage message, boolean thumb) {
        return service().downloadAttachment(message, thumb);
    }

    /** Deletes every kept message, and with clearRecent the recent contacts too. */
    public static void clear(boolean clearRecent) {
        service().clearMsgDatabase(clearRecent);
    }

    private static MsgService service() {
        return NIMClient.getService(MsgService.class);
    }

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }
}
