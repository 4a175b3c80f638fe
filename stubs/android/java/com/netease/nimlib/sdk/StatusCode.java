// Stand-in for the NIM SDK (com.netease.nimlib): the login state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, KICKOUT, KICK_BY_OTHER_CLIENT
}
