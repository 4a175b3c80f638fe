/*
 * Supplies the error layout as a LoadSir status page; getRootView just defers to the base class.
 */
package com.garmeto.widget.loadsir

import android.view.View

import com.kingja.loadsir.callback.Callback
import com.garmeto.R

class ErrorCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_error
    }

    override fun getRootView(): View {
        return super.getRootView()
    }
}
