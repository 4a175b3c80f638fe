// Stand-in for the NIM SDK (com.netease.nimlib): the entry point. Services are plain in-memory objects, one of
// each; there is no server and no network.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /** Logs in with the saved account at once (the SDK's auto-login) when one is given. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) getService(AuthService.class).login(info);
    }

    /** No message ever arrives from another client here, so there is nothing to show in the status bar. */
    public static void toggleNotification(boolean on) {
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    public static StatusCode getStatus() {
        return getService(AuthService.class).getStatus();
    }
}
