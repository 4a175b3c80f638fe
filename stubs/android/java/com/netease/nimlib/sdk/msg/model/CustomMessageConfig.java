// Stand-in for the NIM SDK (com.netease.nimlib): per-message settings.
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enableUnreadCount = true;
}
