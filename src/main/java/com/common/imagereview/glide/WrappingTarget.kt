/*
 * Decorates a Glide Target by forwarding each load and lifecycle callback to an optional inner
 * target, so subclasses override only the callbacks they need. When the inner target is null, the
 * forwarded calls do nothing, but the request is still kept in this wrapper's own field.
 */
package com.common.imagereview.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

open class WrappingTarget<Z>(protected val target: Target<Z>?) : Target<Z> {

    private var request: Request? = null

    /**
     * With a null inner target, cb is never invoked here.
     */
    override fun getSize(cb: SizeReadyCallback) {
        if (target != null) {
            target.getSize(cb)
        }
    }

    /**
     * Does nothing and is not passed to the inner target.
     */
    override fun removeCallback(cb: SizeReadyCallback) {}

    override fun onLoadStarted(placeholder: Drawable?) {
        if (target != null) {
            target.onLoadStarted(placeholder)
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        if (target != null) {
            target.onLoadFailed(errorDrawable)
        }
    }

    override fun onResourceReady(resource: Z, transition: Transition<in Z>?) {
        if (target != null) {
            target.onResourceReady(resource, transition)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        if (target != null) {
            target.onLoadCleared(placeholder)
        }
    }

    override fun onStart() {
        if (target != null) {
            target.onStart()
        }
    }

    override fun onStop() {
        if (target != null) {
            target.onStop()
        }
    }

    override fun onDestroy() {
        if (target != null) {
            target.onDestroy()
        }
    }

    override fun getRequest(): Request? {
        return request
    }

    /**
     * The request is stored locally and mirrored into the inner target; getRequest reads only the
     * local copy.
     */
    override fun setRequest(request: Request?) {
        this.request = request
        if (target != null) {
            target.request = request
        }
    }
}
