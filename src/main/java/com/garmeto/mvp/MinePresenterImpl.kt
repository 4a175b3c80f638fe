/*
 * Loads the signed-in user's profile and photo album through MemberMethod and passes the results
 * to the view. A successful userInfo call also caches the profile through
 * DataCenter.saveUserDataInfo. Both requests register their subscriber with disposeManager.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.common.utils.EmptyUtils
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.AlbumListResponse
import com.garmeto.http.entity.UserInfoResponse
import com.garmeto.http.method.MemberMethod

class MinePresenterImpl : Contract.MinePresenter() {

    override fun userInfo() {
        // With no uid, the request is skipped and resultUser never fires.
        if (EmptyUtils.isEmpty(DataCenter.instance.uid)) return
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<UserInfoResponse> {
            override fun onNext(t: UserInfoResponse?) {
                if (t?.result == "1") {
                    mView.resultUser(t.data)
                    // The profile is saved after the view is given it, the reverse of the order
                    // used for login data.
                    DataCenter.saveUserDataInfo(t.data)
                }
            }

            // Errors are silent and leave any saved profile unchanged.
            override fun onError(e: String?, code: Int?) {}
        })
        MemberMethod().userInfo(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun userAlbum(page: Int) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<AlbumListResponse> {
            override fun onNext(t: AlbumListResponse?) {
                if (t?.result == "1") mView.resultAlbum(true, t.data)
                else mView.resultAlbum(false, null)
            }

            override fun onError(e: String?, code: Int?) {
                mView.resultAlbum(false, null)
            }

        })
        // The page number is sent as text, so page 2 goes out as "2". No uid check is made here,
        // unlike in userInfo.
        MemberMethod().album(page.toString(), subscriber)
        disposeManager.addDispose(subscriber)
    }
}
