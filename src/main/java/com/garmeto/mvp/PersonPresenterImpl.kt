/*
 * Loads pages of people for a list screen and toggles follow state on list entries. It uses the
 * same pattern throughout: build a CommonSubscriber, start an IndexMethod request with it, then
 * register it with disposeManager. Both list loaders report through personListResult, passing the
 * data only when result equals "1" and (false, null) otherwise, including on transport errors. The
 * map-based loader also reports two banner flags before the list.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.PersonResponse
import com.garmeto.http.method.IndexMethod

import java.util.HashMap

class PersonPresenterImpl : Contract.PersonPresenter() {

    /**
     * This loader uses indexNoLogin. page is sent as its decimal string, so page 3 becomes "3",
     * and sex and city are passed through as given.
     */
    override fun getPersonList(page: Int, sex: String, city: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<PersonResponse>{
            override fun onNext(t: PersonResponse?) {
                if (t?.result.equals("1")){
                    mView.personListResult(true, t?.data)
                } else{
                    mView.personListResult(false, null)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.personListResult(false, null)
            }
        })

        IndexMethod().indexNoLogin(page.toString(), sex, city, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getPerson() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
            }
            override fun onError(msg: String?, code: Int?) {
            }
        })
        IndexMethod().looks("杭州市", subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * position is carried through every resultAttention call so the view can update the matching
     * row. isAttention true calls attention and false calls attcancel, both with the same
     * subscriber.
     */
    override fun attention(buid: String, position: Int, isAttention: Boolean) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                if (t?.result.equals("1")){
                    mView.resultAttention(true, position, isAttention)
                } else{
                    mView.resultAttention(false, position, isAttention)
                }
            }
            override fun onError(msg: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.resultAttention(false, position, isAttention)
            }
        })
        if (isAttention){
            IndexMethod().attention(buid, subscriber)
        } else{
            IndexMethod().attcancel(buid, subscriber)
        }
        disposeManager.addDispose(subscriber)
    }

    /**
     * Filters arrive prebuilt in map and are sent to index as they are.
     */
    override fun getPersonList(map: HashMap<String, String>) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<PersonResponse>{
            override fun onNext(t: PersonResponse?) {
                if (t?.result.equals("1")){
                    // Each banner flag is true only when its field equals "1", and a missing field
                    // gives false. For example, isidbanner "1" with isphotobanner null gives
                    // resultBanner(true, false). The flags reach the view before the list does.
                    mView.resultBanner(t?.isidbanner.equals("1"), t?.isphotobanner.equals("1"))
                    mView.personListResult(true, t?.data)
                } else{
                    mView.personListResult(false, null)
                }
            }

            override fun onError(msg: String?, code: Int?) {
                mView.personListResult(false, null)
            }
        })

        IndexMethod().index(map, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
