/*
 * Supplies the timeout layout as a LoadSir status page, and onReloadEvent keeps LoadSir's own
 * reload handling active after a retry tap.
 */
package com.garmeto.widget.loadsir

import android.content.Context
import android.view.View

import com.kingja.loadsir.callback.Callback
import com.garmeto.R

class TimeoutCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_timeout
    }

    override fun onReloadEvent(context: Context, view: View): Boolean {
        //返回 false 让重试事件可以继续监听 true 则不能
        return false
    }
}
