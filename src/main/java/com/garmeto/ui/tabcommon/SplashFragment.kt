/*
 * Shows the splash layout and then moves it to the welcome layout, or goes straight to
 * MainActivity for a fully registered user. On a first install it animates to the welcome buttons
 * at once and clears the first-launch flag. On later launches it waits for a timer and decides
 * from DataCenter's login data. The welcome buttons then push the preview, login or register
 * fragment onto this fragment's stack.
 */
package com.garmeto.ui.tabcommon

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintSet
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.garmeto.MainActivity
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.ui.tabcommon.login_register_forget.LoginFragment
import com.garmeto.ui.tabcommon.login_register_forget.RegisterFragment
import com.garmeto.utils.SPUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_splash.*

class SplashFragment : BaseFragment<com.common.base.BaseView, Nothing>() {

    override fun createPresenterInstance() = null

    override fun getResourceId() = R.layout.activity_splash

    override fun initSwipeEnable() = false

    // Two layouts for the same ConstraintLayout. Applying the welcome set inside a delayed
    // ChangeBounds transition animates the views between positions instead of jumping.
    private lateinit var constrainSetSplash: ConstraintSet
    private lateinit var constrainSetWelcome: ConstraintSet

    // Filled from the ISLOGOUT argument by getExtrasData.
    private var isLogout = false

    companion object {
        const val ISLOGOUT = "ISLOGOUT"
        /**
         * Passes the flag through a Bundle so it is read back by getExtrasData.
         */
        fun instance(isLogout: Boolean): SplashFragment {
            val fragment = SplashFragment()
            val args = Bundle()
            args.putBoolean(ISLOGOUT, isLogout)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getExtrasData(bundle: Bundle) {
        // A missing key gives false.
        isLogout = bundle.getBoolean(ISLOGOUT, false)
    }

    override fun doLogicFunc() {
        constrainSetSplash = ConstraintSet()
        constrainSetWelcome = ConstraintSet()
        // The splash set copies the layout as inflated, while the welcome set is read from a
        // separate layout file. Both must exist before checkFirstApp applies one.
        constrainSetSplash.clone(constrainLayout)
        constrainSetWelcome.clone(_mActivity, R.layout.activity_splash_welcome)
        checkFirstApp()
        attachClickListener(btn_preview)
        attachClickListener(btn_login)
        attachClickListener(btn_register)
    }

    @SuppressLint("CheckResult")
    private fun checkFirstApp() {
        // Defaults to true when nothing is stored, so a fresh install takes the first-launch path.
        val first_coming = SPUtils.getShareBoolean(SPUtils.FIRST_COMING, true)
        if (first_coming) {
            // The flag is cleared before the animation, so every later launch goes through the
            // timed branch.
            SPUtils.setShareBoolean(SPUtils.FIRST_COMING, false)
            val transition = ChangeBounds()
            // 500 ms, eased at both ends by the interpolator; the same settings are used in each
            // branch below.
            transition.duration = 500
            transition.interpolator = AccelerateDecelerateInterpolator()
            TransitionManager.beginDelayedTransition(constrainLayout, transition)
            constrainSetWelcome.applyTo(constrainLayout)
        } else {
            // On later launches the splash holds for 1500 ms, then routes on the saved login data.
            // Step "5" opens MainActivity and finishes the host activity. Any other step, or no
            // login data, shows the welcome buttons. The timer is disposed with the view, so leaving
            // the splash screen first stops it.
            disposeManager?.addDispose(Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val userData = DataCenter.getInstance().loginData
                    if (EmptyUtils.isNotEmpty(userData)) {
                        // The step is compared as a string, so only the exact text "5" counts as
                        // finished registration.
                        when (userData?.step) {
                            "5" -> {
                                startActivity(Intent(_mActivity, MainActivity::class.java))
                                _mActivity.finish()
                            }
                            else -> {
                                val transition = ChangeBounds()
                                transition.duration = 500
                                transition.interpolator = AccelerateDecelerateInterpolator()
                                TransitionManager.beginDelayedTransition(constrainLayout, transition)
                                constrainSetWelcome.applyTo(constrainLayout)
                            }
                        }
                    } else {
                        val transition = ChangeBounds()
                        transition.duration = 500
                        transition.interpolator = AccelerateDecelerateInterpolator()
                        TransitionManager.beginDelayedTransition(constrainLayout, transition)
                        constrainSetWelcome.applyTo(constrainLayout)
                    }
                }))
        }
    }

    // Views are matched by identity against the synthetic button references; any other view does
    // nothing.
    override fun onViewClicked(view: View) {
        when (view) {
            btn_preview -> start(SettingSexFragment())
            btn_login -> start(LoginFragment())
            btn_register -> start(RegisterFragment())
        }
    }
}
