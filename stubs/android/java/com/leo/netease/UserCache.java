// Stand-in for the IM wrapper module com.leo.netease: the account that is logged in to the IM service.
package com.leo.netease;

public class UserCache {
    public static String account;

    public static void clear() {
        account = null;
    }
}
