// Stand-in for the IM wrapper module (com.leo.netease): reads the message history of a conversation.
package com.leo.netease;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

public class NimHistorySDK {
    public static AbortableFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                      int limit, boolean asc) {
        return NIMClient.getService(MsgService.class).queryMessageListEx(anchor, direction, limit, asc);
    }

    /** The IM stand-in has no server, so the "remote" history is the kept one, given newest first like a server
     * page; the messages are kept already, whatever persist says. */
    public static AbortableFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, limit, false);
    }
}
