// Stand-in for the NIM SDK (com.netease.nimlib): the state of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail, read
}
