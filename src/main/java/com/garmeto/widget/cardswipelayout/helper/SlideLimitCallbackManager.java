/*
 * Contract for collecting swipe-limit rules and asking them together whether a swipe in the given
 * direction is blocked.
 */
package com.garmeto.widget.cardswipelayout.helper;

import com.garmeto.widget.cardswipelayout.CardItemTouchHelperCallback;

public interface SlideLimitCallbackManager {
    boolean intercept(boolean leftRight,CardItemTouchHelperCallback cardItemTouchHelperCallback);
    void addIntercept(SlideLimitCallback limitCallback);
}
