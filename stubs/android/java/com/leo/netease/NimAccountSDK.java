// Stand-in for the IM wrapper module com.leo.netease: the saved IM account and token.
package com.leo.netease;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.utils.ContextUtils;

public class NimAccountSDK {
    private static final String KEY_ACCOUNT = "nim_account";
    private static final String KEY_TOKEN = "nim_token";

    public static String userAccount;

    private static SharedPreferences prefs() {
        return ContextUtils.appContext.getSharedPreferences("nim_account", Context.MODE_PRIVATE);
    }

    public static void removeUserInfo() {
        userAccount = null;
        prefs().edit().remove(KEY_ACCOUNT).remove(KEY_TOKEN).apply();
    }
}
