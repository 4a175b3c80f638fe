// Stand-in for the NIM SDK (com.netease.nimlib): a conversation in the recent-contacts list.
package com.netease.nimlib.sdk.msg.model;

public interface RecentContact {
    String getContactId();

    String getContent();

    long getTime();

    int getUnreadCount();
}
