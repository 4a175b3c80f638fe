/*
 * Auto-plays a horizontal pager. One runnable reposts itself every INTERVAL ms and smooth-scrolls
 * to the next page. setPlaying, attach and detach add or remove that single posted callback, and
 * mPlaying records whether it should run.
 */
package com.garmeto.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * Horizontal banner that snaps to one page at a time; while playing it moves to the next page
 * every few seconds and wraps round after the last one.
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RecyclerView(context, attrs, defStyle) {

    private var mPlaying = false

    private val mPlayRunnable = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (count > 1) {
                val current = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // The modulo wraps the last page back to the first; with 5 items, position 4
                // scrolls to (4 + 1) % 5 = 0.
                smoothScrollToPosition((current + 1) % count)
            }
            // Reposts even with 0 or 1 item, so playing carries on once the adapter gains pages.
            postDelayed(this, INTERVAL)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun setPlaying(playing: Boolean) {
        mPlaying = playing
        // Removing first keeps repeated calls from queueing a second runnable.
        removeCallbacks(mPlayRunnable)
        if (playing) postDelayed(mPlayRunnable, INTERVAL)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching removes the callback but keeps mPlaying, so re-attaching restarts play.
        if (mPlaying) setPlaying(true)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(mPlayRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val INTERVAL = 3000L
    }
}
