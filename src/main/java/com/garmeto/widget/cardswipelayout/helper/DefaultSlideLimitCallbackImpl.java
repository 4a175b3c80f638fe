/*
 * Holds SlideLimitCallback rules in order of addition and blocks a swipe when any rule intercepts
 * it, passing each rule the direction flag and the touch-helper callback.
 */
package com.garmeto.widget.cardswipelayout.helper;

import com.garmeto.widget.cardswipelayout.CardItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理所有的滑动事件拦截回调
 */
public class DefaultSlideLimitCallbackImpl implements SlideLimitCallbackManager {
    List<SlideLimitCallback> intercepts = new ArrayList<>();

    @Override
    public boolean intercept(boolean leftRight, CardItemTouchHelperCallback mCallback) {
        boolean isIntercept = false;
        // The newest rule is asked first and the loop stops at the first true; an empty list
        // returns false.
        for (int i = intercepts.size() - 1; i >= 0; i--) {
            SlideLimitCallback slideLimitCallback = intercepts.get(i);
            if (slideLimitCallback.intercept(leftRight, mCallback)) {
                isIntercept = true;
                break;
            }
        }
        return isIntercept;
    }

    @Override
    public void addIntercept(SlideLimitCallback callback) {
        intercepts.add(callback);
    }
}
