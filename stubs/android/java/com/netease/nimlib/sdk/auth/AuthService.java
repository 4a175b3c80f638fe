// Stand-in for the NIM SDK (com.netease.nimlib) login service: any account and token are accepted; the state is
// kept in memory and online-status observers are told of every change.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class AuthService {
    private final List<Observer<StatusCode>> observers = new ArrayList<>();
    private StatusCode status = StatusCode.UNLOGIN;
    private String account;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        account = info.getAccount();
        setStatus(StatusCode.LOGINED);
        return AbortableFuture.success(info);
    }

    public void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) observers.add(observer);
        else observers.remove(observer);
    }

    public StatusCode getStatus() {
        return status;
    }

    public String getAccount() {
        return account;
    }

    private void setStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> observer : new ArrayList<>(observers)) observer.onEvent(code);
    }
}
