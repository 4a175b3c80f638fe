// Stand-in for the IM wrapper module (com.leo.netease): the row of extra actions under the chat input bar, each an
// icon over its name.
package com.leo.netease.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatExtendMenu extends LinearLayout {
    public interface ChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    public ChatExtendMenu(Context context) {
        super(context);
    }

    public void registerMenuItem(int nameRes, int drawableRes, final int itemId,
                                 final ChatExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(nameRes);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(v -> listener.onClick(itemId, v));
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
