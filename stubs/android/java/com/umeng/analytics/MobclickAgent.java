// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics): no analytics service is used,
// so the page-time reports go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /** Would start timing the page; does nothing. */
    public static void onResume(Context context) {
    }

    /** Would end timing the page; does nothing. */
    public static void onPause(Context context) {
    }
}
