/*
 * Presenter for a settings screen: it toggles automatic greetings, sets a privacy option and logs
 * the user out. Each method shows a progress dialog, sends a MemberMethod request through a
 * CommonSubscriber registered with disposeManager, and dismisses the dialog once a reply or error
 * arrives. Successful replies also update shared state: DataCenter flags, stored preferences or
 * the login session.
 */
package com.garmeto.mvp

import android.app.Activity
import android.support.v4.app.ActivityCompat

import com.common.request.CommonSubscriber
import com.common.utils.SPUtils
import com.leo.netease.NimAccountSDK
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.method.MemberMethod
import com.garmeto.ui.tabcommon.SplashActivity

class SettingPresenterImpl : Contract.SettingPresenter() {
    override fun setSayHello(isOpen: Boolean) {
        mView.showProgressingDialog()
        val subScriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.dismissProgressDialog()
                mView.setResult(false)
            }

            override fun onNext(data: BaseResponse?) {
                mView.dismissProgressDialog()
                if (data?.result == "1") {
                    mView.setResult(true)
                    // Turning the option on stores "0,<uid>" under SHOW_RECOMMENT_HELLO, for
                    // example "0,42" for uid 42; turning it off leaves the stored value as it was,
                    // while autoHello follows isOpen either way.
                    if (isOpen) SPUtils.setShareString(SPUtils.SHOW_RECOMMENT_HELLO, "0,${DataCenter.getInstance().getUid()}")
                    DataCenter.getInstance().autoHello = isOpen
                } else {
                    mView.setResult(false)
                }
            }
        })
        // The server takes 1 for on and 2 for off.
        MemberMethod().setSayHello(if (isOpen) 1 else 2, subScriber)
        disposeManager.addDispose(subScriber)
    }

    override fun privacy(type: String) {
        mView.showProgressingDialog()
        val subScriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.dismissProgressDialog()
            }

            override fun onNext(data: BaseResponse?) {
                mView.dismissProgressDialog()
                if (data?.result == "1") {
                    mView.showToastMsg("设置成功")
                }
            }
        })
        MemberMethod().privacy(type, subScriber)
        disposeManager.addDispose(subScriber)
    }

    override fun logout() {
        mView.showProgressingDialog()
        val subScriber = CommonSubscriber<BaseResponse>(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onError(msg: String?, errorCode: Int?) {
                mView.dismissProgressDialog()
            }

            override fun onNext(data: BaseResponse?) {
                mView.dismissProgressDialog()
                // Ends the IM session, wipes stored login data, opens SplashActivity with the flag
                // set to true and finishes the current screen; context must be an Activity here or
                // the cast throws.
                if (data?.result == "1") {
                    NimAccountSDK.logout()
                    DataCenter.deleteLoginDataInfo()
                    SplashActivity.instance(context, true)
                    ActivityCompat.finishAfterTransition(context as Activity)
                }
            }
        })
        MemberMethod().logout(subScriber)
        disposeManager.addDispose(subScriber)
    }

}
