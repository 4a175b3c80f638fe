// Stand-in for com.google.android.flexbox.JustifyContent (Flexbox): where a FlexboxLayoutManager
// packs the items of a line; at its start.
package com.google.android.flexbox;

public final class JustifyContent {
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
