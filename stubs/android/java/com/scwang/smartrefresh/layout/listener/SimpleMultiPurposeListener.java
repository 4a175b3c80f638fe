// Stand-in for com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
// (SmartRefreshLayout): follows the header's movement; override what you need.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class SimpleMultiPurposeListener {
    /**
     * The header moved: offset is how far the content is pulled down (px), percent is
     * offset / headerHeight (above 1 when pulled past the header), isDragging whether a finger
     * moves it (else it is animating back or to the refresh position).
     */
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    /** The finger let go of the header past its height; the refresh starts. */
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {
    }
}
