// Stand-in for the IM wrapper module (com.leo.netease): an in-app banner (icon and one line of text) across the top
// of the activity. A tap runs the given listener; it goes away after a long toast's time (3.5 s) or when cancelled.
package com.leo.netease;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NotificationToast {
    private final Activity activity;
    private final LinearLayout banner;
    private final ImageView icon;
    private final TextView text;
    private final Runnable hide = this::cancelToast;

    public NotificationToast(Activity activity) {
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        banner = new LinearLayout(activity);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setBackgroundColor(0xEE333333);
        banner.setPadding((int) (12 * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
        icon = new ImageView(activity);
        banner.addView(icon, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setPadding((int) (12 * density), 0, 0, 0);
        banner.addView(text);
    }

    public void setViewData(String content, View.OnClickListener listener) {
        text.setText(content);
        banner.setOnClickListener(listener);
    }

    public ImageView getsContentIv() {
        return icon;
    }

    public void showLong() {
        if (banner.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        banner.removeCallbacks(hide);
        banner.postDelayed(hide, 3500);
    }

    public void cancelToast() {
        banner.removeCallbacks(hide);
        if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
    }
}
