/*
 * Hosts the main screen: it loads MainFragment as the root fragment, logs in to the NIM messaging
 * service with the account stored in DataCenter, and watches the online status for kick-outs. A
 * notification launch, at creation or through onNewIntent, hands the first carried message to the
 * fragment to open a chat. Every finished login attempt clears mLoginRequest and dismisses the
 * progress dialog, which the kick-out dialog shows before calling nimLogin again. The status
 * observer is registered in doLogicFunc and removed in onDestroy.
 */
package com.garmeto

import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.view.View
import com.common.base.BaseActivity
import com.common.utils.EmptyUtils
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.leo.netease.NimAccountSDK
import com.leo.netease.NimUserInfoSDK
import com.leo.netease.UserCache
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.garmeto.http.DataCenter
import com.garmeto.manager.glide.ImageLoader
import com.garmeto.ui.tabcommon.SplashActivity
import com.garmeto.widget.CommonDialog
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator
import java.util.ArrayList

class MainActivity : BaseActivity() {

    private var mMainFragment: MainFragment? = null

    override fun getResourceId(): Int =R.layout.activity_main

    /**
     * mMainFragment is assigned before anything that can reach onParseIntent, which quietly skips
     * the fragment while it is null.
     */
    override fun doLogicFunc() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        mMainFragment=MainFragment()
        loadRootFragment(R.id.fl_container, mMainFragment!!)
        nimLogin()
        observeOnlineStatus()
        // A launch from a message notification carries its messages; they are parsed once the
        // tabs are up.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            window.decorView.post { onParseIntent() }
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    /**
     * With the activity already running, a new notification tap arrives here; setIntent replaces
     * the stored intent so that onParseIntent, which reads getIntent(), sees the new extras
     * instead of the launch ones.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        onParseIntent()
    }

    /**
     * showChatMessage runs for every parsed intent, with or without messages, and only element 0
     * of the list opens a chat, so a list of three messages opens one chat. An extra of another
     * type fails the cast and is caught and printed instead of crashing the screen.
     */
    private fun onParseIntent() {
        try {
            val intent=getIntent()
            mMainFragment?.showChatMessage()
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                val messagelist = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as ArrayList<IMMessage>
                if (EmptyUtils.isNotEmpty(messagelist)) {
                    mMainFragment?.startChat(messagelist[0])
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Holds the login while it is pending; each of the three callbacks resets it to null.
     */
    private var mLoginRequest: AbortableFuture<LoginInfo>? = null
    /**
     * Skips the request when NIM already reports LOGINED, only closing the progress dialog, or
     * when the stored login data, its im account or its impass token is empty; because of that
     * check the "" fallbacks below are never passed on.
     */
    internal  fun nimLogin() {
        val status = NIMClient.getStatus()
        if (status == StatusCode.LOGINED) {
            dismissProgressDialog()
            return
        }
        val userData = DataCenter.getInstance().loginData
        if (!EmptyUtils.isNotEmpty(userData)||!EmptyUtils.isNotEmpty(userData?.im)||!EmptyUtils.isNotEmpty(userData?.impass)){
            return
        }
        val username=userData?.im?:""
        val token=userData?.impass?:""
        login(username,token)
    }
    /**
     * On success the credentials are saved through NimAccountSDK, where MainApplication reads them
     * back at start-up, and the user's own profile is fetched from the server, though its result
     * is not used here.
     */
    private fun login(mUsername:String,mToken:String) {
        mLoginRequest = NimAccountSDK.login(mUsername, mToken, object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo) {
                dismissProgressDialog()
                mLoginRequest = null
                UserCache.account = mUsername
                NimAccountSDK.saveUserAccount(mUsername)
                NimAccountSDK.saveUserToken(mToken)
                val list=ArrayList<String>()
                list.add(UserCache.account?:"")
                NimUserInfoSDK.getUserInfosFormServer(list, object :RequestCallback<List<NimUserInfo>>{
                    override fun onSuccess(param: List<NimUserInfo>?) {
                        //成功回调
                    }

                    override fun onFailed(code: Int) {
                        //失败回调
                    }

                    override fun onException(exception: Throwable?) {
                        //异常回调
                    }
                })

            }

            override fun onFailed(code: Int) {
                mLoginRequest = null
                dismissProgressDialog()
                // Only a timeout (408) or a lost connection (415) is tried again; a refused login is not.
                if (code == 408 || code == 415) nimLogin()
            }

            override fun onException(exception: Throwable) {
                mLoginRequest = null
                dismissProgressDialog()

            }
        })
    }

    private var mOnlineStatusObserver:Observer<StatusCode>?=null
    //监听用户登录状态
    private fun observeOnlineStatus() {
        mOnlineStatusObserver=object :Observer<StatusCode>{
            override fun onEvent(status: StatusCode?) {
                // Only the two kick-out codes open the dialog. Cancel wipes the stored login data
                // and returns to SplashActivity before finishing this screen; Submit retries the
                // login with the same stored credentials behind a progress dialog.
                if (status==StatusCode.KICKOUT || status==StatusCode.KICK_BY_OTHER_CLIENT) {
                    val commonDialog=CommonDialog.newInstance(this@MainActivity)
                    commonDialog.setCanceledOnTouchOutside(true)
                        .setTitleText(getString(R.string.string_tip_kick_out))
                        .setContentText(getString(R.string.string_tip_kick_out_content))
                        .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                        .setSubmitText(getString(R.string.string_re_login))
                        .setCancelText(getString(R.string.string_exit))
                        .setCancel(View.OnClickListener { _->
                            DataCenter.deleteLoginDataInfo()
                            SplashActivity.instance(this@MainActivity,true)
                            ActivityCompat.finishAfterTransition(this@MainActivity)
                        })
                        .setSubmit(View.OnClickListener {_ ->
                            commonDialog.dismiss()
                            showProgressingDialog()
                            nimLogin()
                        })
                        .show(supportFragmentManager,"kick")
                }
            }
        }
        // The same instance is passed with false in onDestroy to remove it, which is why it is
        // kept in a field.
        NimAccountSDK.onlineStatusListenr(mOnlineStatusObserver!!,true)
    }

    override fun onDestroy() {
        ImageLoader.clear(this)
        if (mOnlineStatusObserver!=null){
            NimAccountSDK.onlineStatusListenr(mOnlineStatusObserver!!,false)
        }
        super.onDestroy()
    }
}
