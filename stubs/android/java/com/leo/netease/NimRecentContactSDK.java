// Stand-in for the IM wrapper module (com.leo.netease): the recent-contacts list (the last message of each
// conversation) and its changes.
package com.leo.netease;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class NimRecentContactSDK {
    public static void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, register);
    }

    public static void queryRecentContacts(RequestCallback<List<RecentContact>> callback) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(callback);
    }

    /** Nothing arrives from other clients in the IM stand-in, so no conversation has unread messages to clear. */
    public static void clearUnreadCount(String contactId, SessionTypeEnum type) {
    }

    public static void deleteRecentContact(RecentContact contact) {
        NIMClient.getService(MsgService.class).deleteRecentContact(contact.getContactId());
    }
}
