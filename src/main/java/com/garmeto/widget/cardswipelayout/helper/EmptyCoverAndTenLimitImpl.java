/*
 * A swipe-limit rule that blocks the swipe, whatever its direction, only while the callback is
 * paused and judgeCanRight() returns 0.
 */
package com.garmeto.widget.cardswipelayout.helper;

import com.garmeto.widget.cardswipelayout.CardItemTouchHelperCallback;

/**
 * 处于暂停状态且judgeCanRight()为0时拦截滑动
 */
public class EmptyCoverAndTenLimitImpl implements SlideLimitCallback {
    @Override
    public boolean intercept(boolean leftRight, CardItemTouchHelperCallback cardItemTouchHelperCallback) {
        return cardItemTouchHelperCallback.isPause()&&cardItemTouchHelperCallback.judgeCanRight() == 0;
    }
}
