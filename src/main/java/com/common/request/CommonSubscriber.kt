/*
 * Adapts an RxJava DisposableObserver to a two-method listener. Each emitted item goes straight to
 * the listener's onNext. Any error is first normalized by ExceptionHandle.handleException, and its
 * display message and code are then passed to the listener's onError. Completion is ignored, so
 * the listener hears only items and errors.
 */
package com.common.request

import android.content.Context

import com.common.manager.ToastManager

import io.reactivex.observers.DisposableObserver

class CommonSubscriber<T> : DisposableObserver<T> {

    private var subscriberListener: SubscriberListener<in T>? = null

    private var isShowError = true

    private var mContext: Context? = null

    interface SubscriberListener<in T> {
        fun onError(e: String?, code: Int?)

        fun onNext(t: T?)

    }


    constructor(subscriberListener: SubscriberListener<in T>) : super() {
        this.subscriberListener = subscriberListener
    }


    constructor(subscriberListener: SubscriberListener<in T>, isShowError: Boolean, context: Context) : super() {
        this.subscriberListener = subscriberListener
        this.isShowError = isShowError
        this.mContext = context
    }


    override fun onComplete() {

    }


    override fun onNext(t: T) {
        subscriberListener?.onNext(t)

    }

    /**
     * A toast appears only when the raw error is an ApiException with code 0 and isShowError is
     * set. The listener is notified in every case.
     */
    override fun onError(e: Throwable) {
        val exception = ExceptionHandle.handleException(e)

        if (e is ApiException) {
            if (isShowError && e.mErrorCode == 0) {
                ToastManager.showShortToast(e.displayMessage ?: "")
            }
        }


        subscriberListener?.onError(exception.displayMessage, exception.mErrorCode)
    }
}
