// Stand-in for the NIM SDK (com.netease.nimlib): a notification sent by the app's server through the IM service.
package com.netease.nimlib.sdk.msg.model;

public interface CustomNotification {
    String getContent();

    String getApnsText();

    String getFromAccount();
}
