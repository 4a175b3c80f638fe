// Stand-in for the NIM SDK (com.netease.nimlib) message service: messages and recent contacts (the last message of
// each conversation) are kept in memory (no server, no network). A message is sent when its sender is logged in and its file, if any, exists; the
// observers are told on the main thread.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private final Map<String, IMMessage> messages = new LinkedHashMap<>();
    private final Map<String, RecentContact> contacts = new LinkedHashMap<>();

    /** Attachments stay objects in this in-memory store and are never read back from JSON, so the parser is
     * not needed. */
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
    }

    public void sendMessage(final IMMessage message) {
        message.setStatus(MsgStatusEnum.sending);
        store(message);
        new Handler(Looper.getMainLooper()).post(() -> {
            MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
            boolean sent = NIMClient.getStatus() == StatusCode.LOGINED;
            if (message.getAttachment() instanceof FileAttachment) {
                File file = new File(((FileAttachment) message.getAttachment()).getPath());
                sent = sent && file.isFile();
                if (sent) observe.tellProgress(new AttachmentProgress(message.getUuid(), file.length(), file.length()));
                message.setAttachStatus(sent ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
            }
            message.setStatus(sent ? MsgStatusEnum.success : MsgStatusEnum.fail);
            observe.tellStatus(message);
        });
    }

    /** Keeps a message without sending it; with notify the message observers are told as of a new message. */
    public void saveMessageToLocal(IMMessage message, boolean notify) {
        message.setStatus(MsgStatusEnum.success);
        store(message);
        if (notify) NIMClient.getService(MsgServiceObserve.class).tellReceived(Collections.singletonList(message));
    }

    /** Up to limit messages of the anchor's conversation older (QUERY_OLD) or newer (QUERY_NEW) than the anchor,
     * oldest first when asc. An anchor with time 0 stands for "now". */
    public AbortableFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                               int limit, boolean asc) {
        long time = anchor.getTime() <= 0 && direction == QueryDirectionEnum.QUERY_OLD ? Long.MAX_VALUE : anchor.getTime();
        List<IMMessage> found = new ArrayList<>();
        for (IMMessage m : messages.values()) {
            if (m.getSessionId().equals(anchor.getSessionId()) && m.getSessionType() == anchor.getSessionType()
                    && !m.isTheSame(anchor)
                    && (direction == QueryDirectionEnum.QUERY_OLD ? m.getTime() <= time : m.getTime() >= time)) {
                found.add(m);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        int size = found.size();
        List<IMMessage> page = new ArrayList<>(direction == QueryDirectionEnum.QUERY_OLD
                ? found.subList(Math.max(0, size - limit), size) : found.subList(0, Math.min(limit, size)));
        if (!asc) Collections.reverse(page);
        return AbortableFuture.success(page);
    }

    /** The file is already on this device; the call succeeds when it exists. */
    public AbortableFuture<Object> downloadAttachment(IMMessage message, boolean thumb) {
        boolean found = message.getAttachment() instanceof FileAttachment
                && new File(((FileAttachment) message.getAttachment()).getPath()).isFile();
        message.setAttachStatus(found ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        return found ? AbortableFuture.success(null) : AbortableFuture.failure(404);
    }

    public void clearMsgDatabase(boolean clearRecent) {
        messages.clear();
        if (clearRecent) contacts.clear();
    }

    public AbortableFuture<List<RecentContact>> queryRecentContacts() {
        return AbortableFuture.success(new ArrayList<>(contacts.values()));
    }

    public void deleteRecentContact(String contactId) {
        contacts.remove(contactId);
    }

    private void store(IMMessage message) {
        messages.put(message.getUuid(), message);
        RecentContact contact = new Contact(message);
        contacts.put(message.getSessionId(), contact);
        NIMClient.getService(MsgServiceObserve.class).tellRecent(Collections.singletonList(contact));
    }

    /** The last message of a conversation. Nothing arrives from other clients, so nothing is unread. */
    private static class Contact implements RecentContact {
        private final String contactId;
        private final String content;
        private final long time;

        Contact(IMMessage last) {
            contactId = last.getSessionId();
            content = last.getContent();
            time = last.getTime();
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public int getUnreadCount() {
            return 0;
        }
    }
}
