/*
 * Restricts ItemTouchHelper to CardItemTouchHelperCallback, passing the callback straight to the
 * base constructor.
 */
package com.garmeto.widget.cardswipelayout.helper;

import android.support.v7.widget.helper.ItemTouchHelper;

import com.garmeto.widget.cardswipelayout.CardItemTouchHelperCallback;

/**
 * ItemTouchHelper driven by the card deck's callback.
 */
public class MyItemTouchHelper extends ItemTouchHelper {

    public MyItemTouchHelper(CardItemTouchHelperCallback<?> callback) {
        super(callback);
    }
}
