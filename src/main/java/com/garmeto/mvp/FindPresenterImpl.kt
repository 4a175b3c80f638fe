/*
 * Loads data for the discovery screen: liking a dynamic, a topic's detail with a page of its
 * dynamics, and a page of activities. Each method builds a CommonSubscriber, starts one request
 * and registers the subscriber with disposeManager. A result of "1" passes the payload to mView. A
 * null response, any other result or an error passes a false flag with empty or null data.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.FindResponse
import com.garmeto.http.entity.StatusResponse
import com.garmeto.http.entity.TopicDetailResponse
import com.garmeto.http.method.DynamicMethod
import com.garmeto.http.method.IndexMethod

class FindPresenterImpl : Contract.FindPresenter() {
    override fun dyPraise(dynamicId: String, position: Int) {
        // Only the like request shows and dismisses the progress dialog; the list loads do not.
        mView.showProgressingDialog()

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StatusResponse> {

            override fun onNext(t: StatusResponse?) {
                mView.dismissProgressDialog()
                t?.let {
                    if ("1".equals(t.result)) {
                        // position is passed back unchanged with every outcome. The new status
                        // comes from t.data.status, and on failure an empty string is sent
                        // instead.
                        mView.resultPraise(true, t.data.status, position)
                        return
                    }
                }
                mView.resultPraise(false, "", position)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultPraise(false, "", position)
            }
        })
        val method = DynamicMethod()
        method.dyPraise(dynamicId, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getTopicList(page: Int, topicId: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<TopicDetailResponse> {

            override fun onNext(t: TopicDetailResponse?) {
                t?.let {
                    // On success, the topic header is delivered before its dynamics. On failure,
                    // both view methods receive null, with the list first.
                    if ("1".equals(t.result)) {
                        mView.topicDetailResult(t.data.topic)
                        mView.topicListResult(true, t.data.dynamic)
                        return
                    }
                }
                mView.topicListResult(false, null)
                mView.topicDetailResult(null)
            }

            override fun onError(e: String?, code: Int?) {
                mView.topicListResult(false, null)
                mView.topicDetailResult(null)
            }
        })
        val method = IndexMethod()
        // The page number is sent as a string, so page 2 becomes "2".
        method.topicListDetail(page.toString(), topicId, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getActivity(page: Int) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<FindResponse> {

            override fun onNext(t: FindResponse?) {
                t?.let {
                    if ("1".equals(t.result)) {
                        mView.activityResult(true, t.data)
                        return
                    }
                }
                mView.activityResult(false, null)
            }

            override fun onError(e: String?, code: Int?) {
                mView.activityResult(false, null)
            }
        })
        val method = IndexMethod()
        method.activity(page.toString(), subscriber)
        disposeManager.addDispose(subscriber)
    }
}
