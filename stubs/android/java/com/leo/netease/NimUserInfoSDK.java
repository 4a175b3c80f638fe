// Stand-in for the IM wrapper module (com.leo.netease): user profiles. The in-memory IM stand-in has no profile
// store, so a profile carries its account as the name and has no avatar.
package com.leo.netease;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NimUserInfoSDK {
    public static NimUserInfo getUser(final String account) {
        return new NimUserInfo() {
            @Override
            public String getName() {
                return account;
            }

            @Override
            public String getAvatar() {
                return null;
            }
        };
    }

    public static void getUserInfosFormServer(List<String> accounts, RequestCallback<List<NimUserInfo>> callback) {
        List<NimUserInfo> users = new ArrayList<>();
        for (String account : accounts) users.add(getUser(account));
        AbortableFuture.success(users).setCallback(callback);
    }

    public static void getUserInfoFromServer(String account, RequestCallback<List<NimUserInfo>> callback) {
        getUserInfosFormServer(Collections.singletonList(account), callback);
    }
}
