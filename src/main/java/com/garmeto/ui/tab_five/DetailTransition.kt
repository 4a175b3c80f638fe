/*
 * Runs bounds, transform and image-matrix changes on the shared views at the same time, so they
 * move and resize as one.
 */
package com.garmeto.ui.tab_five

import android.annotation.TargetApi
import android.os.Build
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.TransitionSet

/**
 * Shared-element transition: moves, resizes and transforms the shared views together.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class DetailTransition : TransitionSet() {
    init {
        // ORDERING_TOGETHER starts all three transitions at once instead of one after another.
        ordering = ORDERING_TOGETHER
        addTransition(ChangeBounds())
        addTransition(ChangeTransform())
        addTransition(ChangeImageTransform())
    }
}
