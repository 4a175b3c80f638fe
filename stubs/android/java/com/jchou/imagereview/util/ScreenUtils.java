// Stand-in for com.jchou.imagereview.util.ScreenUtils (image viewer module): screen size helper.
package com.jchou.imagereview.util;

import android.content.Context;

public class ScreenUtils {
    /** Width of the display in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
