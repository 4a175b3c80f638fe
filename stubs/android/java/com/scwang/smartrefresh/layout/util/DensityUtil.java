// Stand-in for com.scwang.smartrefresh.layout.util.DensityUtil (SmartRefreshLayout): dp to pixels
// on the device's display.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
