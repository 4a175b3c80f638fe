// Stand-in for the IM wrapper module (com.leo.netease): the chat input bar. A text box with voice ("语音": swaps the
// box for a hold-to-talk button), emoji ("表情"), more ("更多": the extend menu) and send ("发送") buttons.
package com.leo.netease.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leo.netease.widget.emoji.EmoJiUtils;

public class ChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    private ChatInputMenuListener listener;
    private ChatExtendMenu extendMenu;

    public ChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        removeAllViews();
        setOrientation(VERTICAL);
        Context context = getContext();
        final EditText text = new EditText(context);
        final Button speak = new Button(context);
        speak.setText("按住说话");
        speak.setVisibility(GONE);
        speak.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
        final LinearLayout emojiPanel = new LinearLayout(context);
        emojiPanel.setVisibility(GONE);
        for (final String tag : EmoJiUtils.tags()) {
            TextView emoji = new TextView(context);
            emoji.setText(EmoJiUtils.parseEmoJi(tag));
            emoji.setTextSize(24);
            emoji.setGravity(Gravity.CENTER);
            emoji.setOnClickListener(v -> text.getText().insert(Math.max(0, text.getSelectionStart()), tag));
            emojiPanel.addView(emoji, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        extendMenu = new ChatExtendMenu(context);
        extendMenu.setVisibility(GONE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        final Button voice = button(bar, "语音");
        bar.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(speak, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        voice.setOnClickListener(v -> {
            boolean talk = speak.getVisibility() != VISIBLE;
            speak.setVisibility(talk ? VISIBLE : GONE);
            text.setVisibility(talk ? GONE : VISIBLE);
            voice.setText(talk ? "键盘" : "语音");
        });
        button(bar, "表情").setOnClickListener(v -> show(emojiPanel, extendMenu));
        button(bar, "更多").setOnClickListener(v -> show(extendMenu, emojiPanel));
        button(bar, "发送").setOnClickListener(v -> {
            String content = text.getText().toString();
            if (content.trim().length() > 0 && listener != null) {
                text.setText("");
                listener.onSendMessage(content);
            }
        });
        addView(bar);
        addView(emojiPanel);
        addView(extendMenu);
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       ChatExtendMenu.ChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    private static Button button(LinearLayout bar, String word) {
        Button button = new Button(bar.getContext());
        button.setText(word);
        bar.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** Toggles one panel and hides the other. */
    private static void show(View panel, View other) {
        panel.setVisibility(panel.getVisibility() == VISIBLE ? GONE : VISIBLE);
        other.setVisibility(GONE);
    }
}
