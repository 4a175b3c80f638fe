// Stand-in for the NIM SDK (com.netease.nimlib): the kind of conversation.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
