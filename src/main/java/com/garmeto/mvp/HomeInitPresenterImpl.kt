/*
 * Runs the home screen's startup requests and passes their results to the view. Each public method
 * builds a CommonSubscriber whose listener turns the response into a view callback, sends the
 * request through IndexMethod or CommonMethod, and hands the subscriber to disposeManager.
 * advertisement, isRed and getHelloData do nothing while DataCenter.instance.uid is empty. Shared
 * state sits in DataCenter, which gets newMessageData and autoHello, and in a shared preference
 * that limits the greeting to one showing per local day.
 */
package com.garmeto.mvp

import android.text.format.DateUtils
import com.common.request.CommonSubscriber
import com.common.utils.EmptyUtils
import com.common.utils.SPUtils
import com.common.utils.StringUtils
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.AdvertiseResponse
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.NewMessageResponse
import com.garmeto.http.entity.RecommentHelloResponse
import com.garmeto.http.method.CommonMethod
import com.garmeto.http.method.IndexMethod

class HomeInitPresenterImpl : Contract.HomeInitPresenter() {

    override fun advertisement() {
        // With no uid, no request is sent and the view gets no adResult callback at all.
        if (EmptyUtils.isEmpty(DataCenter.instance.uid)) return
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<AdvertiseResponse> {
            override fun onNext(t: AdvertiseResponse?) {
                // A null response or any result other than "1" reports null, the same as an error.
                if (t?.result == "1") mView.adResult(t.data)
                else mView.adResult(null)
            }

            override fun onError(e: String?, code: Int?) {
                mView.adResult(null)
            }
        })
        IndexMethod().advertisement(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun start() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            // Both outcomes are ignored, so nothing from this request reaches the view.
            override fun onNext(t: BaseResponse?) {}

            override fun onError(e: String?, code: Int?) {}

        })
        CommonMethod().start(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun isRed() {
        if (EmptyUtils.isEmpty(DataCenter.instance.uid)) return
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<NewMessageResponse> {
            override fun onNext(t: NewMessageResponse?) {
                if (t?.result == "1") {
                    // The data is stored before the view is told, so code that reads DataCenter
                    // during messageResult sees the new value.
                    DataCenter.instance.newMessageData = t.data
                    mView.messageResult(t.data)
                }
            }

            // A failure sends nothing to the view and leaves the earlier newMessageData in place.
            override fun onError(e: String?, code: Int?) {}
        })
        CommonMethod().isRed(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getHelloData() {
        if (EmptyUtils.isEmpty(DataCenter.instance.uid)) return
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<RecommentHelloResponse> {
            override fun onNext(t: RecommentHelloResponse?) {
                // The && short-circuits, so shouldShowHello runs only for result "1" and a failed
                // response never uses up the day's showing.
                if (t?.result == "1" && shouldShowHello()) {
                    mView.helloResult(true, t.data)
                    // autoHello becomes true only when isauto is exactly "1".
                    DataCenter.instance.autoHello = t.data.isauto == "1"
                } else {
                    mView.helloResult(false, null)
                }

            }

            override fun onError(e: String?, code: Int?) {
                mView.helloResult(false, null)
            }
        })
        IndexMethod().getHelloData(subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * Returns true at most once a day; the stored value is "<timestamp>,<uid>" of the last showing.
     */
    private fun shouldShowHello(): Boolean {
        var isShow = true
        val helloSp = SPUtils.getShareString(SPUtils.SHOW_RECOMMENT_HELLO)
        if (EmptyUtils.isEmpty(helloSp)) {
            // On the first call the time and uid are stored and the greeting is shown.
            SPUtils.setShareString(SPUtils.SHOW_RECOMMENT_HELLO, System.currentTimeMillis().toString() + "," + DataCenter.instance.uid)
        } else {
            // Only the text before the first comma is parsed, so a stored "T,U" gives time T. The
            // uid part is never compared, so another user on the same day still gets false.
            val time = StringUtils.nullToStr(helloSp.split(",")[0], "0").toLong()
            // isToday checks T against the device's current local day. An older stamp is replaced
            // with now and the greeting shows; a stamp from today returns false and is kept.
            if (!DateUtils.isToday(time)) {
                SPUtils.setShareString(SPUtils.SHOW_RECOMMENT_HELLO, System.currentTimeMillis().toString() + "," + DataCenter.instance.uid)
            } else {
                isShow = false
            }
        }

        return isShow
    }
}
