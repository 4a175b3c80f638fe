/*
 * Forwards a click to onOnceClick only when 800 ms have passed since the last forwarded one.
 */
package com.common.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：间隔内的再次点击被丢弃
 * (Java, since callers override onOnceClick with both View and View? parameters.)
 */
public abstract class OnOnceClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 800;

    /**
     * Starts one interval in the past, so the very first click passes.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onOnceClick(v);
        }
    }

    public abstract void onOnceClick(View v);
}
