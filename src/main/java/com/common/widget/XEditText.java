/*
 * Phone number field built on DeleteEditView that regroups the text as 3-4-4 with spaces after
 * each edit. A watcher calls format, which strips the spaces, reinserts them before the 4th and
 * 8th characters, and puts the cursor behind the same number of characters. The formatting flag
 * makes the watcher skip the change that format's own replace causes.
 */
package com.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * 手机号输入框：按3-4-4自动插入空格，getNonSeparatorText()取不含空格的号码
 * (Java: callers read nonSeparatorText both as a property and as getNonSeparatorText().)
 */
public class XEditText extends DeleteEditView {

    private static final char SEPARATOR = ' ';

    /**
     * True while format writes back, so the watcher ignores the change it triggered.
     */
    private boolean formatting;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) format(s);
            }
        });
    }

    @NonNull
    public String getNonSeparatorText() {
        // Strips every separator; e.g. "138 1234 5678" gives "13812345678".
        return getText() == null ? "" : getText().toString().replace(String.valueOf(SEPARATOR), "");
    }

    public void showSoftInput() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Rewrites s as "138 1234 5678", keeping the cursor behind the same digit.
     */
    private void format(Editable s) {
        // This is -1 when the text has no selection; then no character counts as before the
        // cursor, and the cursor is left alone.
        int cursor = Selection.getSelectionEnd(s);
        int digitsBeforeCursor = 0;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only spaces are dropped; every other character is kept and grouped.
            if (c == SEPARATOR) continue;
            digits.append(c);
            if (i < cursor) digitsBeforeCursor++;
        }
        StringBuilder formatted = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before indices 3 and 7, so 11 characters become 3+1+4+1+4 = 13.
            if (i == 3 || i == 7) formatted.append(SEPARATOR);
            formatted.append(digits.charAt(i));
            // Example: "1381" with the cursor at 4 has four characters before it, so the result is
            // "138 1" with newCursor 5.
            if (i < digitsBeforeCursor) newCursor = formatted.length();
        }
        // Text that is already formatted is left as is, and its cursor is not moved.
        if (formatted.toString().equals(s.toString())) return;
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        // The clamp keeps the cursor inside the new text.
        if (cursor >= 0) Selection.setSelection(s, Math.min(newCursor, s.length()));
    }
}
