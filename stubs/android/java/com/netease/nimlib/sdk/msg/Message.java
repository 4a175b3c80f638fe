// Stand-in for the NIM SDK (com.netease.nimlib): the messages this stand-in builds and keeps. Every message is
// written on this client (no other client can reach it), so each one is outgoing and none is read by a peer.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

class Message implements IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private final String fromAccount = NIMClient.getService(AuthService.class).getAccount();
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long time;
    private final String content;
    private final MsgAttachment attachment;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private CustomMessageConfig config;

    Message(String sessionId, SessionTypeEnum sessionType, long time, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.time = time;
        this.content = content;
        this.attachment = attachment;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    /** Profiles carry the account as the name (see NimUserInfoSDK), so the nick is the account. */
    @Override
    public String getFromNick() {
        return fromAccount;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum status) {
        this.attachStatus = status;
    }

    /**
     * Always Out, unlike the NIM SDK, where a message received from another account reports In.
     */
    @Override
    public MsgDirectionEnum getDirect() {
        return MsgDirectionEnum.Out;
    }

    /**
     * Always false, unlike the NIM SDK, where an outgoing message reports true once the peer has
     * read it.
     */
    @Override
    public boolean isRemoteRead() {
        return false;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public boolean isTheSame(IMMessage other) {
        return other != null && uuid.equals(other.getUuid());
    }
}
