/*
 * A RecyclerView that ignores touches while disabled, keeps the last Canvas passed to onDraw so
 * callers can reach it, and tracks whether a layout pass is done. Callers mark a pass as started
 * with setOnLayoutChildren and as done with setOnLayoutCompleted, which also notifies a registered
 * LayoutCallback; isLayoutFinished reports the flag between those calls.
 */
package com.garmeto.widget.cardswipelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CardRecyclerView extends RecyclerView {

    private LayoutCallback layoutCallback;
    private boolean layoutFinished;
    private Canvas canvas;

    public CardRecyclerView(Context context) {
        super(context);
    }

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // 不可用时不处理触摸事件
        if (!isEnabled()) return false;
        return super.onTouchEvent(e);
    }

    @Override
    public void onDraw(Canvas c) {
        // getCanvas returns null until the first onDraw, and afterwards the canvas from the most
        // recent draw.
        canvas = c;
        super.onDraw(c);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setLayoutCallback(LayoutCallback layoutCallback) {
        this.layoutCallback = layoutCallback;
    }

    public void setOnLayoutChildren() {
        layoutFinished = false;
    }

    public void setOnLayoutCompleted() {
        layoutFinished = true;
        // A callback is optional; without one, only the flag changes.
        if (layoutCallback != null) {
            layoutCallback.onLayoutCompleted();
        }
    }

    public boolean isLayoutFinished() {
        return layoutFinished;
    }

    public interface LayoutCallback {
        void onLayoutCompleted();
    }
}
