// Stand-in for the NIM SDK (com.netease.nimlib): an account and its token (the stand-in accepts any token).
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;

    public LoginInfo(String account, String token) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
