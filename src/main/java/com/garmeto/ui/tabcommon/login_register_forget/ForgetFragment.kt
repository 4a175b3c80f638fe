/*
 * Drives a password reset on the registration layout: phone entry, an SMS code with a 60-second
 * resend countdown, code verification, then a new password. The first btn_register click calls
 * sendCode and starts the timer. Once four code characters are typed, the same button calls
 * verifyCheck instead. The presenter reports back through registerResult by step: step 2 with
 * resultCode 1 animates into the fragment_register_setting constraints, where btn_sure submits
 * forget, and step 4 success moves on to LoginFragment. The click handler, text watchers and timer
 * share hasGetCode and countTimeEnd, which decide what btn_register does.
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
import com.garmeto.http.entity.UserResponse
import com.garmeto.mvp.Contract
import com.garmeto.mvp.LoginPresenterImpl
import com.garmeto.ui.tabcommon.BaseUrlFragment
import com.garmeto.widget.CommonDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_register.*

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Acts as its own LoginView, but loginResult and logoutResult are empty, so only registerResult
 * reacts to the presenter.
 */
class ForgetFragment : BaseFragment<Contract.LoginView, LoginPresenterImpl>(), Contract.LoginView {

    /**
     * Clone of the layout as inflated, taken in onEnterAnimationEnd.
     */
    private lateinit var constrainSet: ConstraintSet
    // Layout applied once the verification code has been accepted
    private lateinit var constrainSetEnd: ConstraintSet
    /**
     * Set when a code of at least four characters is typed or when the countdown stops. While
     * hasGetCode is true, btn_register calls verifyCheck only if this is set. Nothing in this
     * class sets it back to false.
     */
    private var countTimeEnd = false
    /**
     * Phone number written by instance and read back in getExtrasData. It is prefilled into
     * et_phone, and when it is non-empty the send button starts enabled.
     */
    private var phone = ""

    override fun loginResult(result: UserResponse?, resultCode: String, step: String) {

    }

    override fun logoutResult(result: UserResponse?) {
    }

    override fun registerResult(result: Boolean, step: Int, resultCode: Int) {
        // A failed step 1 stops the countdown and re-enables btn_register with the resend text, so
        // the code can be requested again.
        when (step) {
            1 -> {
                if (!result) {
                    stopCountTimer()
                }
            }
            2 -> {
                // resultCode -1 offers to go to login instead. It passes et_phone's full text, not
                // getNonSeparatorText as the presenter calls do.
                if (resultCode == -1) {
                    val commonDialog = CommonDialog.newInstance(_mActivity)
                    commonDialog
                        .setCanceledOnTouchOutside(true)
                        .setTitleText(getString(R.string.string_tip_register))
                        .setContentText(getString(R.string.string_ask_login))
                        .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                        .setSubmitText(getString(R.string.string_login))
                        .setSubmit(View.OnClickListener {
                            commonDialog.dismiss()
                            start(LoginFragment.instance(et_phone.text.toString()))
                        }).show(childFragmentManager, "tips")
                } else if (resultCode == 1) {
                    // resultCode 1 animates for 800 ms from the current constraints to
                    // constrainSetEnd. constrainSetEnd is lateinit and assigned only in
                    // onEnterAnimationEnd, so that callback must have run first or this throws.
                    val transition = ChangeBounds()
                    transition.setDuration(800)
                    transition.setInterpolator(AccelerateDecelerateInterpolator())
                    TransitionManager.beginDelayedTransition(constrainLayout, transition)
                    constrainSetEnd.applyTo(constrainLayout)
                    setTitle(R.string.string_forget)
                    setTitleRight(R.string.string_get_problem, R.color.selector_base_blue_color)
                }
            }
            4 -> {
                if (result) {
                    // startWithPop removes this fragment while opening login with the same phone
                    // text.
                    extraTransaction().startWithPop(LoginFragment.instance(et_phone.text.toString()))
                }
            }
        }
    }

    override fun createPresenterInstance(): LoginPresenterImpl = LoginPresenterImpl()

    override fun getExtrasData(bundle: Bundle) {
        // The key must match the one written in instance; a missing key leaves phone empty.
        phone = bundle.getString("PHONE", "")
    }

    override fun getResourceId(): Int = R.layout.fragment_register

    override fun setTitleBar(): Int = R.id.include_title

    override fun doLogicFunc() {
        setTitle(R.string.string_forget)
        // tv_copyright is hidden here, though setTipsText still fills it later.
        tv_copyright.setVisibility(View.GONE)
        setTitleRight(R.string.string_get_problem, R.color.selector_base_blue_color)
        attachClickListener(tv_right)
        attachClickListener(btn_register)

        // tv_right, btn_register and btn_sure all go to onViewClicked.
        attachClickListener(btn_sure)
    }

    companion object {
        fun instance(phone: String): ForgetFragment {
            val fragment = ForgetFragment()
            val bundle = Bundle()
            bundle.putString("PHONE", phone)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        constrainSet = ConstraintSet()
        constrainSetEnd = ConstraintSet()
        constrainSet.clone(constrainLayout)
        // The end constraints come from a different layout file and are later applied to this
        // fragment's constrainLayout by view id.
        constrainSetEnd.clone(_mActivity, R.layout.fragment_register_setting)
        showSoftInput(et_phone)
        ViewUtils.setViewVisible(true, tv_right)
        ViewUtils.setViewVisible(false, tv_visible)
        // et_password is reused as the numeric entry field for the SMS code.
        et_password.setInputType(InputType.TYPE_CLASS_NUMBER)
        et_password.setHint(getString(R.string.string_input_code))
        et_phone.setText(phone)
        if (EmptyUtils.isNotEmpty(phone)) btn_register.setEnabled(true)
        // The watchers must be attached before the user types, because they alone enable
        // btn_register for the verify step and btn_sure.
        handleBtnState()
        setTipsText()
    }

    private var hasGetCode = false

    /**
     * Builds two underlined clickable links below a line break. Config is read once here, so the
     * URLs are fixed at build time, and a null URL opens BaseUrlFragment with "".
     */
    private fun setTipsText() {
        val mConfig = DataCenter.getInstance().configData
        val create = SpannableStringUtils.getBuilder(getString(R.string.string_register_agree) + "\n")
                .append(getString(R.string.string_register_user_protocol))
                .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.text_hint))
                .setUnderline()
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(p0: View?) {
                        start(BaseUrlFragment.instance(mConfig?.agreement_url
                                ?: "", getString(R.string.string_user_protocol)))
                    }

                })
                .append(getString(R.string.string_and))
                .append(getString(R.string.string_register_secrity_protect))
                .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.text_hint))
                .setUnderline()
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(p0: View?) {
                        start(BaseUrlFragment.instance(mConfig?.sale_url
                                ?: "", getString(R.string.string_secrity_protect)))
                    }
                }).create()
        tv_copyright.setText(create)
        // Without LinkMovementMethod the ClickableSpans receive no clicks.
        tv_copyright.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun handleBtnState() {
        et_phone.setTextWatcher(object : DeleteEditView.CustomTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {
                // While no code is pending, the send button follows whether the phone field is
                // empty. During a countdown, edits leave the button as it is.
                if (!hasGetCode) btn_register.setEnabled(EmptyUtils.isNotEmpty(p0.toString()))
            }
        })
        et_password.setTextWatcher(object : DeleteEditView.CustomTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {
                // Four characters count as a complete code. The countdown is cancelled and the
                // button reads next, so the next click takes the verifyCheck branch.
                if (hasGetCode && p0.toString().length >= 4) {
                    disposeManager?.clearDispose()
                    countTimeEnd = true
                    btn_register.setEnabled(countTimeEnd)
                    btn_register.setText(getString(R.string.string_next))
                }
            }
        })

        et_register_password.setTextWatcher(object : DeleteEditView.CustomTextWatcher() {
            override fun afterTextChanged(p0: Editable?) {
                // Six characters is only the regex's lower bound; the full rule is checked when
                // btn_sure is clicked.
                btn_sure.setEnabled(p0.toString().length >= 6)
            }
        })
    }

    override fun onViewClicked(view: View) {
        if (view == tv_right) {
            // The dialog shows the configured service number. Submitting opens the dialer with it
            // through ACTION_DIAL, which does not place the call by itself.
            val mConfigData = DataCenter.getInstance().configData
            val commonDialog = CommonDialog.newInstance(_mActivity)
            commonDialog
                .setCanceledOnTouchOutside(true)
                .setTitleText(getString(R.string.string_tip_receive_code))
                .setContentText(String.format(getString(R.string.string_tip_receive_content), mConfigData?.service_tel))
                .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                .setCancelText(getString(R.string.string_cancel))
                .setSubmitText(getString(R.string.string_call))
                .setSubmit(View.OnClickListener {
                    commonDialog.dismiss()
                    val intent = Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:" + mConfigData?.service_tel)
                    )
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    _mActivity.startActivity(intent)
                }).show(childFragmentManager, "tips")
        } else if (view == btn_register) {
            // Runs on the first press or after stopCountTimer. The button is disabled before the
            // request so repeated taps cannot send twice, and startCountTimer sets hasGetCode.
            if (!hasGetCode) {
                btn_register.setEnabled(false)
                tv_state.printText(getString(R.string.string_code_send), 800)
                startCountTimer()
                mPresenter?.sendCode(et_phone.getNonSeparatorText())
            } else if (countTimeEnd) {
                // Reached after a four-character code or an ended countdown. The "2" is passed
                // through unchanged.
                mPresenter?.verifyCheck(et_phone.getNonSeparatorText(), et_password.text.toString(), "2")
            }
        } else if (view == btn_sure) {
            // 6-20 letters and digits, not only digits and not only letters
            val pattern = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,20}\$"
            // Examples: "abc123" matches; "123456" fails the first lookahead; "abcdef" fails the
            // second; "ab12" is too short.
            val isMatch = Pattern.compile(pattern).matcher(et_register_password.text.toString()).matches()
            if (isMatch) {
                // Arguments are the phone without separators, the new password and the
                // verification code, in that order.
                mPresenter?.forget(et_phone.getNonSeparatorText(), et_register_password.text.toString(), et_password.text.toString())
            } else {
                showToastMsg(getString(R.string.string_password_rule))
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun startCountTimer() {
        hasGetCode = true

        // The first tick comes immediately, then one per second on the main thread, so the button
        // shows 60, 59 … 1. At tick 60 offset reaches 0 and stopCountTimer runs. The Disposable is
        // registered with disposeManager, so clearDispose in stopCountTimer or in the code watcher
        // cancels it.
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(disposable: Disposable) {
                    disposeManager?.addDispose(disposable)
                }
            })
            .subscribe(object : Consumer<Long> {
                override fun accept(tick: Long) {
                    val offset = 60 - tick
                    if (offset <= 0) {
                        stopCountTimer()
                    } else btn_register.text = String.format(getString(R.string.string_send_code_again), offset)
                }
            })
    }

    /**
     * Cancels the countdown and re-arms the button. Resetting hasGetCode sends the next click back
     * to the sendCode branch.
     */
    private fun stopCountTimer() {
        countTimeEnd = true
        disposeManager?.clearDispose()
        btn_register.text = getString(R.string.string_resend_code)
        btn_register.isEnabled = true
        hasGetCode = false
    }

}
