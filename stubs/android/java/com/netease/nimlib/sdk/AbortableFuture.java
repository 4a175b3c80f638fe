// Stand-in for the NIM SDK (com.netease.nimlib): the pending result of a call. The in-memory stand-in knows the
// outcome at once; the callback still runs later on the main thread, as the SDK's callbacks do.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class AbortableFuture<T> {
    private final int code;
    private final T result;

    private AbortableFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> AbortableFuture<T> success(T result) {
        return new AbortableFuture<>(200, result);
    }

    public static <T> AbortableFuture<T> failure(int code) {
        return new AbortableFuture<>(code, null);
    }

    public void setCallback(final RequestCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 200) callback.onSuccess(result);
            else callback.onFailed(code);
        });
    }
}
