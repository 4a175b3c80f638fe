// Stand-in for the NIM SDK (com.netease.nimlib): what a registered observer is told.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
