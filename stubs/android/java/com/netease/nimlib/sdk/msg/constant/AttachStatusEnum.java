// Stand-in for the NIM SDK (com.netease.nimlib): the transfer state of a message's file.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
