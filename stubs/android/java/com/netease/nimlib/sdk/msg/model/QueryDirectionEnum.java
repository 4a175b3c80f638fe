// Stand-in for the NIM SDK (com.netease.nimlib): whether a history query reads older or newer messages.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
