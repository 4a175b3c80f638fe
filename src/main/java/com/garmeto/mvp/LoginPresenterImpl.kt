/*
 * Handles the phone login flow: sending a code, checking it, registering, resetting a password and
 * logging in. Each action creates a subscriber and sends its request through IndexMethod.
 * Register, forget, verify and the failure path of sendCode report through registerResult(success,
 * action, code), where the action number is 1 for sendCode, 2 for verifyCheck, 3 for goRegister
 * and 4 for forget. goLogin reports through loginResult instead. A successful register or login
 * saves the user through DataCenter.saveLoginDataInfo before the view is told.
 */
package com.garmeto.mvp

import com.common.request.CommonSubscriber
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.LoginData
import com.garmeto.http.entity.StatusResponse
import com.garmeto.http.entity.StringResponse
import com.garmeto.http.entity.UserResponse
import com.garmeto.http.method.IndexMethod

class LoginPresenterImpl : Contract.LoginPresenter() {

    override fun sendCode(phone: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                // Result "0" arrives as onError; any other result but "1" is a refusal too.
                if (t?.result != "1") {
                    // Sending the refusal through onError means it dismisses the dialog, calls
                    // registerResult(false, 1, 0) and shows tips as a toast, or an empty toast
                    // when tips is null.
                    onError(t?.tips, 0)
                    return
                }
                mView.dismissProgressDialog()
                // On success only the toast is shown; registerResult is not called for action 1.
                mView.showToastMsg("发送成功")
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                // A null error code is reported as 0.
                mView.registerResult(false, 1, code ?: 0)
                mView.showToastMsg(e ?: "")
            }
        })
        IndexMethod().sendCode(phone, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun verifyCheck(phone: String, code: String, type: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StatusResponse> {
            override fun onNext(t: StatusResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    // Only status "0" counts as passing. For example, result "1" with status "2"
                    // gives registerResult(false, 2, -1).
                    if (t.data.status == "0") {
                        mView.registerResult(true, 2, 1)
                    } else {
                        mView.registerResult(false, 2, -1)
                    }
                } else if (t?.result == "0") {
                    mView.registerResult(false, 2, 0)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.registerResult(false, 2, code ?: 0)
            }
        })
        IndexMethod().verifyCheck(phone, code, type, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun forget(phone: String, password: String, code: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                mView.dismissProgressDialog()
                // Any result other than "1" only dismisses the dialog, with no callback.
                if (t?.result == "1") {
                    mView.registerResult(true, 4, 1)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.registerResult(false, 4, code ?: 0)
            }
        })
        IndexMethod().forget(phone, password, code, subscriber)
        disposeManager.addDispose(subscriber)
    }


    override fun goRegister(phone: String, password: String, code: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<UserResponse> {
            override fun onNext(t: UserResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    // The login data is saved first, so a registerResult handler can already read
                    // it from DataCenter.
                    DataCenter.saveLoginDataInfo(t.data)
                    mView.registerResult(true, 3, 1)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.registerResult(false, 3, code ?: 0)
            }
        })
        IndexMethod().register(phone, password, code, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun goLogin(phone: String, password: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<UserResponse> {
            override fun onNext(t: UserResponse?) {
                mView.dismissProgressDialog()
                if (t?.result == "1") {
                    DataCenter.saveLoginDataInfo(t.data)
                    // The third argument is the step sent back by the server. A failure passes the
                    // raw result ("0" for a null response) with step "5", so result "2" gives
                    // loginResult(t, "2", "5").
                    mView.loginResult(t, "1", t.data.step)
                } else {
                    mView.loginResult(t, t?.result ?: "0", "5")
                }
            }

            override fun onError(e: String?, code: Int?) {
                // An error only dismisses the dialog; loginResult is not called.
                mView.dismissProgressDialog()
            }
        })
        IndexMethod().login(phone, password, subscriber)
        disposeManager.addDispose(subscriber)
    }

    private fun formatUserData(data: Map<*, *>) {
        // No key is checked. A missing value becomes the text "null", because toString on a null
        // Any? returns "null".
        val uid = data["uid"].toString()
        val step = data["step"].toString()
        val pushid = data["pushid"].toString()
        val impass = data["impass"].toString()
        val im = data["im"].toString()
        val vip = data["vip"].toString()
        val identity = data["identity"].toString()
        val status = data["status"].toString()

        val userData = LoginData(uid, step, pushid, im, impass, vip, identity, status)
        DataCenter.saveLoginDataInfo(userData)
    }
}
