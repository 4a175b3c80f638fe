package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.LabelData
import com.garmeto.http.entity.LabelListData
import com.garmeto.http.entity.LabelListResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.entity.UserLabelResponse
import com.garmeto.http.method.MemberMethod

class UserLabelPresenterImpl : Contract.UserLabelPresenter() {

    override fun getLabel() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<UserLabelResponse> {
            override fun onNext(t: UserLabelResponse?) {
                if (t?.result == "1") {
                    mView.labelResult(t.data)
                }
            }

            override fun onError(e: String?, code: Int?) {

            }

        })
        MemberMethod().getLabel(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun labelSub(labelId: String, type: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            // The response is not examined, so the view gets no notice of whether the label was
            // applied.
            override fun onNext(t: BaseResponse?) {

            }

            override fun onError(e: String?, code: Int?) {

            }

        })
        MemberMethod().labelSub(type, labelId, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun labelDelete(labelId: String, position: Int) {
        // The dialog is shown before the request so both onNext and onError can dismiss it;
        // position is captured by the listener and echoed back so the view can update the matching
        // row.
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    mView.deleteResult(true, position)
                } else {
                    mView.deleteResult(false, position)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.deleteResult(false, position)
            }

        })
        MemberMethod().labelDel(labelId, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun labelEdit(type: String, name: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                if (t?.result == "1") {
                    // name comes from the method argument, not the response, so the view pairs the
                    // submitted name with the returned data.
                    mView.editResult(name, t.data)
                }
            }

            override fun onError(e: String?, code: Int?) {

            }
        })
        MemberMethod().labelEdit(type, name, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun labelList(type: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<LabelListResponse> {
            override fun onNext(t: LabelListResponse?) {
                if (t?.result == "1") {
                    // A null data field still yields an empty list here, not null; null reaches
                    // resultData only on failure or error.
                    mView.resultData(returnLabelList(t.data))
                } else {
                    mView.resultData(null)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.resultData(null)
            }

        })
        MemberMethod().labelList(type, subscriber)
        disposeManager.addDispose(subscriber)
    }

    // Joins the user's own labels and the system labels into one list, own labels first
    private fun returnLabelList(listData: LabelListData?): MutableList<LabelData> {
        // Example: 2 own labels and 3 system labels give a 5-element list with the own labels at
        // indices 0 and 1; a null listData gives an empty list.
        val list = mutableListOf<LabelData>()
        listData?.let {
            // Each nested let shadows it, so inside this block it is the mylabel list rather than
            // listData.
            it.mylabel?.let {
                for (label in it) {
                    list.add(label)
                }
            }
            it.syslabel?.let {
                for (label in it) {
                    list.add(label)
                }
            }
        }
        return list
    }
}
