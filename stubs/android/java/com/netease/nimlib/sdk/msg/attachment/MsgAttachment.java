// Stand-in for the NIM SDK (com.netease.nimlib): what a message carries besides its text.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
