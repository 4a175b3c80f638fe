// Stand-in for the IM wrapper module com.leo.netease: the saved IM account and token, login and logout through
// the IM service, and its online-status observer.
package com.leo.netease;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.utils.ContextUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimAccountSDK {
    private static final String KEY_ACCOUNT = "nim_account";
    private static final String KEY_TOKEN = "nim_token";

    public static String userAccount;
    public static String userToken;

    static {
        userAccount = prefs().getString(KEY_ACCOUNT, null);
        userToken = prefs().getString(KEY_TOKEN, null);
    }

    private static SharedPreferences prefs() {
        return ContextUtils.appContext.getSharedPreferences("nim_account", Context.MODE_PRIVATE);
    }

    public static void removeUserInfo() {
        userAccount = null;
        userToken = null;
        prefs().edit().remove(KEY_ACCOUNT).remove(KEY_TOKEN).apply();
    }

    public static void saveUserAccount(String account) {
        userAccount = account;
        prefs().edit().putString(KEY_ACCOUNT, account).apply();
    }

    public static void saveUserToken(String token) {
        userToken = token;
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public static AbortableFuture<LoginInfo> login(String account, String token, RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        future.setCallback(callback);
        return future;
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    public static void onlineStatusListenr(Observer<StatusCode> observer, boolean register) {
        NIMClient.getService(AuthService.class).observeOnlineStatus(observer, register);
    }
}
