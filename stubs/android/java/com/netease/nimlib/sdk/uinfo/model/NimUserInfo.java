// Stand-in for the NIM SDK (com.netease.nimlib): a user's profile.
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo {
    String getName();

    String getAvatar();
}
