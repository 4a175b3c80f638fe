// Stand-in for com.google.android.flexbox.FlexDirection (Flexbox): the main axis of a
// FlexboxLayoutManager; items go left to right in rows.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
