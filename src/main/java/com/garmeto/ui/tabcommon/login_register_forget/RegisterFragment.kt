/*
 * Runs a phone-number sign-up screen in three stages: request an SMS code, verify it, then choose
 * a password. Register-button clicks call the presenter's sendCode or verifyCheck, and the sure
 * button calls goRegister. The presenter answers through registerResult with a step number of 1, 2
 * or 3, which picks the next UI change. A one-second Rx interval registered with disposeManager
 * counts down on the register button. The hasGetCode and countTimeEnd flags are shared by the
 * timer, the text watchers and the click handler, and they decide what a register click does.
 */
package com.garmeto.ui.tabcommon.login_register_forget

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintSet
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.ViewUtils
import com.common.widget.DeleteEditView
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.http.entity.ConfigData
import com.garmeto.http.entity.UserResponse
import com.garmeto.mvp.Contract
import com.garmeto.mvp.LoginPresenterImpl
import com.garmeto.ui.tabcommon.BaseUrlFragment
import com.garmeto.widget.CommonDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_register.*
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's LoginView; the LoginPresenterImpl comes from createPresenterInstance and
 * is reached as mPresenter.
 */
class RegisterFragment : BaseFragment<Contract.LoginView, LoginPresenterImpl>(), Contract.LoginView {

    private lateinit var constrainSet: ConstraintSet
    /**
     * Holds the constraints of fragment_register_setting; applying it after a successful code
     * check swaps the form into its password stage.
     */
    private lateinit var constrainSetEnd: ConstraintSet
    /**
     * Taken from the "PHONE" argument; an empty value leaves the register button disabled until
     * the user types a number.
     */
    private var phone: String = ""
    /**
     * True from startCountTimer until stopCountTimer; while true, a register click verifies the
     * code instead of sending one.
     */
    private var hasGetCode: Boolean = false
    /**
     * Starts false and is only set true, either when the countdown ends or when four code
     * characters are typed; verifyCheck is called only when it is true.
     */
    private var countTimeEnd: Boolean = false
    /**
     * Supplies the agreement and privacy URLs and the service phone number, and may be null.
     */
    private var mConfigData: ConfigData? = null

    override fun loginResult(result: UserResponse?, resultCode: String, step: String) {

    }

    override fun logoutResult(result: UserResponse?) {

    }

    /**
     * Step 1 answers sendCode, step 2 answers verifyCheck and step 3 answers goRegister.
     */
    override fun registerResult(result: Boolean, step: Int, resultCode: Int) {
        when (step) {
            1 -> {
                if (!result) {
                    // A failed send ends the countdown at once so the button shows the resend text
                    // and is enabled again.
                    stopCountTimer()
                }
            }
            2 -> {
                // A resultCode of -1 offers to open LoginFragment with the typed phone instead of
                // continuing.
                if (resultCode == -1) {
                    val mDialog = CommonDialog.newInstance(_mActivity)
                    mDialog.setCanceledOnTouchOutside(true)
                            .setTitleText(getString(R.string.string_tip_register))
                            .setContentText(getString(R.string.string_ask_login))
                            .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                            .setSubmitText(getString(R.string.string_login))
                            .setSubmit(View.OnClickListener {
                                mDialog.dismiss()
                                start(LoginFragment.instance(et_phone.text.toString()))
                            })
                            .show(childFragmentManager, "tips")
                } else if (resultCode == 1) {
                    val changeBounds = ChangeBounds()
                    changeBounds.setDuration(800)
                    changeBounds.setInterpolator(AccelerateDecelerateInterpolator())
                    // The delayed transition has to begin before applyTo, so that the constraint
                    // change animates over 800 ms instead of jumping.
                    TransitionManager.beginDelayedTransition(constrainLayout, changeBounds)
                    constrainSetEnd.applyTo(constrainLayout)
                    setTitle(R.string.string_register)

                    setTitleRight(R.string.string_get_problem, R.color.selector_base_blue_color)
                }
            }
            3 -> {
                if (result) {
                    // Only a true result moves on; a false one leaves the password form on screen.
                    start(RegisterSuccessFragment())
                }
            }
        }
    }

    override fun createPresenterInstance(): LoginPresenterImpl {

        return LoginPresenterImpl()
    }

    override fun getExtrasData(bundle: Bundle) {

        phone = bundle.getString("PHONE", "")
    }

    override fun getResourceId(): Int {

        return R.layout.fragment_register
    }

    override fun setTitleBar(): Int {

        return R.id.include_title
    }

    override fun doLogicFunc() {

        setTitle(R.string.string_register)

        // Cached once so the link spans and the help dialog read the same config.
        mConfigData = DataCenter.instance.configData
        tv_right.attachClickListener()
        btn_register.attachClickListener()
        btn_sure.attachClickListener()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        constrainSet = ConstraintSet()
        constrainSetEnd = ConstraintSet()
        constrainSet.clone(constrainLayout)
        // This set is loaded from a separate layout file, so only its constraints are used; the
        // views stay those of fragment_register.
        constrainSetEnd.clone(_mActivity, R.layout.fragment_register_setting)

        et_phone.showSoftInput()
        ViewUtils.setViewVisible(true, tv_right)
        ViewUtils.setViewVisible(false, tv_visible)
        // In this stage et_password holds the numeric SMS code, not a password.
        et_password.inputType = InputType.TYPE_CLASS_NUMBER
        et_password.hint = getString(R.string.string_input_code)
        et_phone.setText(phone)
        // A prefilled number enables the button without waiting for the text watcher to fire.
        if (EmptyUtils.isNotEmpty(phone)) {
            btn_register.isEnabled = true
        }
        handleBtnState()
        setTipsText()
    }

    private fun setTipsText() {
        val build = SpannableStringUtils.getBuilder(getString(R.string.string_register_agree) + "\n")
                .append(getString(R.string.string_register_user_protocol)).setForegroundColor(ContextCompat.getColor(_mActivity, R.color.text_hint)).setUnderline().
                setClickSpan(object : ClickableSpan() {
                    override fun onClick(p0: View?) {

                        // A null config gives an empty URL rather than skipping the navigation.
                        start(BaseUrlFragment.instance(mConfigData?.agreement_url ?: "", getString(R.string.string_user_protocol)))
                    }

                }).append(getString(R.string.string_and)).
                append(getString(R.string.string_register_secrity_protect)).setForegroundColor(ContextCompat.getColor(_mActivity, R.color.text_hint)).setUnderline().
                setClickSpan(object : ClickableSpan() {
                    override fun onClick(p0: View?) {

                        start(BaseUrlFragment.instance(mConfigData?.privacy_url ?: "", getString(R.string.string_secrity_protect)))
                    }

                }).create()
        tv_copyright.text = build
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv_copyright.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun handleBtnState() {
        et_phone.setTextWatcher(object : DeleteEditView.CustomTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {
                // Once a code has been requested, phone edits no longer change the button state.
                if (!hasGetCode) {

                    btn_register.isEnabled = (EmptyUtils.isNotEmpty(p0.toString()))
                }
            }
        })
        et_password.setTextWatcher(object : DeleteEditView.CustomTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {
                if (hasGetCode) {

                    // Four or more code characters stop the countdown and turn the button into
                    // "next", which enables verification.
                    if (p0.toString().length >= 4) {

                        disposeManager?.clearDispose()
                        countTimeEnd = true
                        btn_register.isEnabled = (countTimeEnd)
                        btn_register.text = getString(R.string.string_next)
                    }
                }
            }
        })

        et_register_password.setTextWatcher(object : DeleteEditView.CustomTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {

                // Enables at 6 or more characters; the 20-character upper limit is checked only on
                // click.
                btn_sure.isEnabled = (p0.toString().length >= 6)
            }
        })
    }

    override fun onViewClicked(view: View) {

        if (view == tv_right) {
            val mDialog = CommonDialog.newInstance(_mActivity)
            mDialog.setCanceledOnTouchOutside(true)
                    .setTitleText(getString(R.string.string_tip_receive_code))
                    .setContentText(String.format(getString(R.string.string_tip_receive_content), mConfigData?.service_tel))
                    .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                    .setCancelText(getString(R.string.string_cancel))
                    .setSubmitText(getString(R.string.string_call))
                    .setSubmit(View.OnClickListener {
                        mDialog.dismiss()

                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mConfigData?.service_tel))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        _mActivity.startActivity(intent)
                    })
                    .show(childFragmentManager, "tips")
        } else if (view == btn_register) {
            // The button is disabled until the first timer tick relabels it, and the code is sent
            // with the phone's separators removed.
            if (!hasGetCode) {
                btn_register.isEnabled = (false)
                tv_state.printText(getString(R.string.string_code_send), 800)
                startCountTimer()
                mPresenter?.sendCode(et_phone.nonSeparatorText)
            } else {
                // If the timer is still running and fewer than four code characters have been
                // typed, the click does nothing.
                if (countTimeEnd) {

                    mPresenter?.verifyCheck(et_phone.nonSeparatorText, et_password.text.toString(), "1")
                }
            }
        } else if (view == btn_sure) {

            val length = et_register_password.text.toString().length
            // For example, 5 or 21 characters show the rule toast, while 6 to 20 characters go to
            // goRegister along with the entered code.
            if (6 > length || 20 < length) {
                showToastMsg(getString(R.string.string_password_rule))
            } else {
                mPresenter?.goRegister(et_phone.nonSeparatorText, et_register_password.text.toString(), et_password.text.toString())
            }
        }
    }

    // Counts down 60 seconds on the register button before the code can be resent
    @SuppressLint("CheckResult")
    private fun startCountTimer() {
        hasGetCode = true
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe {

                    disposeManager?.addDispose(it)
                }.subscribe {
                    // The interval emits 0, 1, 2 and so on, starting immediately, so the button
                    // shows 60 down to 1, and tick 60 gives an offset of 0 and stops the timer.
                    val offset = 60 - it
                    if (offset <= 0) {
                        stopCountTimer()
                    } else {
                        btn_register.text = String.format(getString(R.string.string_send_code_again), offset)
                    }
                }
    }

    private fun stopCountTimer() {
        // This clears hasGetCode, so the next register click sends a new code rather than
        // verifying.
        countTimeEnd = true
        disposeManager?.clearDispose()
        btn_register.text = getString(R.string.string_resend_code)
        btn_register.isEnabled = true
        hasGetCode = false
    }

    companion object {

        /**
         * Puts the phone under the "PHONE" key that getExtrasData reads back.
         */
        fun instance(phone: String): RegisterFragment {

            val fragment = RegisterFragment()
            val args = Bundle()
            args.putString("PHONE", phone)
            fragment.arguments = args
            return fragment
        }
    }
}
