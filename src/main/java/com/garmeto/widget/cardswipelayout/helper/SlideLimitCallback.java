package com.garmeto.widget.cardswipelayout.helper;

import com.garmeto.widget.cardswipelayout.CardItemTouchHelperCallback;

/**
 * 提供向左滑动事件拦截回调
 */

public interface SlideLimitCallback {
    /**
     * 用于拦截向左滑动事件
     * @param leftRight 滑动方向是否向左
     * @param cardItemTouchHelperCallback cardItemTouchHelperCallback
     * @return 是否拦截向左滑动事件
     */
    boolean intercept(boolean leftRight, CardItemTouchHelperCallback cardItemTouchHelperCallback);
}
