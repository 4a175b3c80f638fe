/*
 * Shared constants for the card-swipe layout: how many cards show, offset, scale and rotation
 * defaults, and the swipe direction codes.
 */
package com.garmeto.widget.cardswipelayout;

public final class CardConfig {
    public final static int DEFAULT_SHOW_ITEM = 2;
    public final static int DEFAULT_TRANSLATE_Y = 3;
    public final static float DEFAULT_SCALE = 0f;
    public final static float DEFAULT_ROTATE_DEGREE = 5f;

    /**
     * This is the only non-final field, so one mutable value is shared by every user of this class
     * in the process.
     */
    public static boolean ifUpperLimit = false;

    /**
     * Direction codes are distinct single-bit values, so they can be tested bitwise; the SWIPED
     * codes reuse the SWIPING values.
     */
    public final static int SWIPING_NONE = 0x00000001;
    public final static int SWIPING_LEFT = 0x00000004;
    public final static int SWIPING_RIGHT = 0x00000008;

    public final static int SWIPED_LEFT = SWIPING_LEFT;
    public final static int SWIPED_RIGHT = SWIPING_RIGHT;
}
