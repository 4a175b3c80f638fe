/*
 * Passes a HomeTopicResponse from the subscriber to the view's topicResult, or null on error, and
 * registers the subscriber with disposeManager.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.HomeTopicResponse

class HomePresenter : HomeContract.Presenter() {

    override fun getTopic() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<HomeTopicResponse> {
            override fun onNext(t: HomeTopicResponse?) {
                // The response goes through without a result check, so the view must handle the
                // result values itself.
                mView.topicResult(t)
            }

            override fun onError(e: String?, code: Int?) {
                mView.topicResult(null)
            }
        })

        disposeManager.addDispose(subscriber)
    }

}
