/*
 * Shows a full-screen splash host and fetches the app config, then opens SplashFragment in the
 * container whether the fetch succeeds or fails. A successful answer supplies the base URL in its
 * tips field. That URL is stored for later requests, and only then do the config, key-value and
 * industry requests start. Their results land in DataCenter. Every request's subscriber is
 * registered with disposeManager so it goes away with the activity.
 */
package com.garmeto.ui.tabcommon

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.common.base.BaseActivity
import com.common.request.CommonSubscriber
import com.common.request.RequestManager
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.BaseResponse
import com.garmeto.http.entity.ConfigResponse
import com.garmeto.http.entity.IndustryResponse
import com.garmeto.http.entity.KeyValueResponse
import com.garmeto.http.method.CommonMethod
import com.garmeto.http.method.IndexMethod
import com.garmeto.manager.Constants

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class SplashActivity : BaseActivity() {

    /**
     * Whether this launch follows a logout; it is handed unchanged to SplashFragment.
     */
    private var isLogout = false

    override fun getResourceId() = R.layout.activity_main

    companion object {
        const val ISLOGOUT = "ISLOGOUT"
        /**
         * Starts the splash with the logout flag in the ISLOGOUT extra, which onCreate reads back.
         */
        fun instance(context: Context, isLogout : Boolean) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra(ISLOGOUT, isLogout)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the flag is set before any setup the base class runs. A
        // missing intent or extra leaves it false.
        isLogout = getIntent()?.getBooleanExtra(ISLOGOUT, false)?:false
        super.onCreate(savedInstanceState)
    }

    override fun doLogicFunc() {
        // The status bar is hidden before the config request goes out.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        loadConfig()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator = DefaultHorizontalAnimator()

    /**
     * The follow-up requests are chained from onNext so that they start only after the new base
     * URL has been stored.
     */
    private fun loadConfig() {
        // The splash fragment is loaded whatever the config request returns: a failed or empty
        // answer still opens the splash screen, and the saved login data is kept.
        val commonSubscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                loadRootFragment(R.id.fl_container, SplashFragment.instance(isLogout))
                t?.let {
                    // The tips text is both saved in Constants and set on RequestManager, so
                    // requests made after this point use it as their base URL.
                    Constants.setBaseUrl(it.tips)
                    RequestManager.BaseUrl = it.tips
                    configApp()
                    filedValue()
                }
            }

            // The error code and message are ignored; only the fragment is shown.
            override fun onError(e: String?, code: Int?) {
                loadRootFragment(R.id.fl_container, SplashFragment.instance(isLogout))
            }
        })
        CommonMethod().loadConfig(commonSubscriber)
        // Registering the subscriber lets the activity dispose of it; if disposeManager is null,
        // the request is not tracked.
        disposeManager?.addDispose(commonSubscriber)
    }

    /**
     * 获取配置信息
     */
    private fun configApp() {
        val commonSubscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<ConfigResponse> {
            override fun onNext(t: ConfigResponse?) {
                // A null response writes null here, replacing any earlier config data.
                DataCenter.getInstance().configData = t?.data
            }

            // Errors are ignored, so configData keeps whatever value it had.
            override fun onError(e: String?, code: Int?) {
            }
        })
        CommonMethod().configCom("", commonSubscriber)
        disposeManager?.addDispose(commonSubscriber)
    }

    /**
     * 加载所有的数据
     */
    private fun filedValue() {
        val commonSubscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<KeyValueResponse> {
            override fun onNext(t: KeyValueResponse?) {
                DataCenter.getInstance().keyValueData = t?.data
            }

            override fun onError(e: String?, code: Int?) {
            }
        })
        CommonMethod().fieldValue(commonSubscriber)
        disposeManager?.addDispose(commonSubscriber)

        // The industry request runs alongside the key-value request, with no order between their
        // results.
        val commonSubscriberIndustry = CommonSubscriber(object : CommonSubscriber.SubscriberListener<IndustryResponse> {
            override fun onNext(t: IndustryResponse?) {
                DataCenter.getInstance().industryData = t?.data
            }

            override fun onError(e: String?, code: Int?) {
            }
        })
        IndexMethod().industry(commonSubscriberIndustry)
        disposeManager?.addDispose(commonSubscriberIndustry)
    }
}
