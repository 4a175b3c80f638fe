/*
 * Drives the login screen. It prefills the phone number from the arguments and enables the login
 * button only while both the phone and password fields hold text. On a tap it hands the two values
 * to LoginPresenterImpl through goLogin. The presenter answers through loginResult, whose result
 * code and step string pick the next screen or an offer to register. The top-right action opens a
 * bottom sheet that leads to password recovery, and tv_visible toggles password masking.
 */
package com.garmeto.ui.tabcommon.login_register_forget

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.widget.BottomDialogFragment
import com.common.widget.DeleteEditView
import com.common.widget.XEditText
import com.garmeto.MainActivity
import com.garmeto.R
import com.garmeto.http.entity.UserResponse
import com.garmeto.mvp.Contract
import com.garmeto.mvp.LoginPresenterImpl
import com.garmeto.ui.tab_five.certify.CertifyCardFragment
import com.garmeto.widget.CommonDialog

/**
 * @Description:    登录的fragment
 */
class LoginFragment : BaseFragment<Contract.LoginView, LoginPresenterImpl>(), Contract.LoginView {
    /**
     * True while the password is masked, so the next tap on tv_visible reveals it. The flag is
     * flipped after every tap.
     */
    private var psdIsHidden = true
    /**
     * Phone number to prefill, read from the "PHONE" argument written by instance; it stays ""
     * when that argument is missing.
     */
    private var phone = ""

    /**
     * Each screen builds its own LoginPresenterImpl; the login button reaches it later through
     * mPresenter.
     */
    override fun createPresenterInstance(): LoginPresenterImpl {
        return LoginPresenterImpl()
    }

    override fun getExtrasData(bundle: Bundle) {
        phone = bundle.getString("PHONE", "")
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_login
    }

    override fun doLogicFunc() {
        setTitle(R.string.string_login)
        setTitleRight(R.string.string_get_problem, R.color.selector_base_blue_color)
        // These three views are the ones onViewClicked compares against, so a view that needs a
        // click branch there has to be registered here too.
        attachClickListener(findViewById(R.id.tv_right))
        attachClickListener(findViewById(R.id.tv_visible))
        attachClickListener(findViewById(R.id.btn_login))
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Keyboard focus and the prefilled number wait until the enter animation ends; the
        // watchers are installed first, then the phone is written and the cursor placed after its
        // last character.
        showSoftInput(findViewById(R.id.et_phone))
        handleBtnState()
        findViewById<XEditText>(R.id.et_phone).setText(phone)
        findViewById<XEditText>(R.id.et_phone).setSelection(phone.length)
    }

    /**
     *      监听文本改变，切换btn状态
     * */
    private fun handleBtnState() {
        // Both watchers apply the same rule, each reading the other field directly: the button is
        // enabled only when both texts are non-empty, so a filled phone with an empty password
        // gives false.
        findViewById<XEditText>(R.id.et_phone).setTextWatcher(object : DeleteEditView.CustomTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                findViewById<Button>(R.id.btn_login).isEnabled =
                    EmptyUtils.isNotEmpty(s.toString()) && EmptyUtils.isNotEmpty(findViewById<DeleteEditView>(R.id.et_password).text.toString())
            }
        })
        findViewById<DeleteEditView>(R.id.et_password).setTextWatcher(object : DeleteEditView.CustomTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                findViewById<Button>(R.id.btn_login).isEnabled =
                    EmptyUtils.isNotEmpty(s.toString()) && EmptyUtils.isNotEmpty(findViewById<XEditText>(R.id.et_phone).text.toString())
            }
        })
    }

    override fun onViewClicked(view: View) {
        when (view) {
            findViewById<View>(R.id.tv_right) -> {
                // The sheet is shown before its item is added; item id 1 is the only entry and the
                // only id itemClick handles, so the two ids must stay in step.
                val bottomDialogFragment = BottomDialogFragment()
                bottomDialogFragment.show(childFragmentManager, "problem")
                bottomDialogFragment.addItem(
                    1,
                    resources.getString(R.string.string_forget_psd),
                    R.color.selector_base_blue_color,
                    BottomDialogFragment.ITEMPOSITION.ALL
                )
                bottomDialogFragment.setClickBack(object : BottomDialogFragment.ClickBack {
                    override fun itemClick(itemId: Int) {
                        when (itemId) {
                            1 -> {
                                //忘记密码
                                start(ForgetFragment())
                            }
                        }
                    }

                })
            }
            findViewById<View>(R.id.tv_visible) -> {
                // When psdIsHidden is true, the plain-text method shows the password. Otherwise
                // masking is restored.
                findViewById<DeleteEditView>(R.id.et_password).transformationMethod = if (psdIsHidden) {
                    HideReturnsTransformationMethod.getInstance()
                } else {
                    PasswordTransformationMethod.getInstance()
                }
                // The label is chosen from the flag before it flips, so revealing (flag true)
                // shows string_not_visible and masking again shows string_visible.
                findViewById<TextView>(R.id.tv_visible).text = if (!psdIsHidden) getString(R.string.string_visible) else
                    getString(R.string.string_not_visible)
                psdIsHidden = !psdIsHidden
                //使光标始终位于字符串最后
                findViewById<DeleteEditView>(R.id.et_password).setSelection(findViewById<DeleteEditView>(R.id.et_password).text.toString().trim {
                    it <= ' '
                }.length)
            }
            // The phone is sent as nonSeparatorText while the password is sent exactly as typed;
            // with ?. a null presenter makes the tap do nothing.
            findViewById<View>(R.id.btn_login) -> {
                //登录
                mPresenter?.goLogin(
                    findViewById<XEditText>(R.id.et_phone).nonSeparatorText,
                    findViewById<DeleteEditView>(R.id.et_password).text.toString()
                )

            }
        }
    }

    /**
     * Required by Contract.LoginView but left empty; this screen acts only on loginResult.
     */
    override fun registerResult(result: Boolean, step: Int, resultCode: Int) {

    }

    /**
     * Only result codes "1" and "2" and steps "1" to "5" have branches; any other code or step
     * leaves the screen as it is.
     */
    override fun loginResult(result: UserResponse?, resultCode: String, step: String) {
        when (resultCode) {
            "1" -> {
                when (step) {
                    "1" -> {
                        //进入账号注册成功界面
                        start(RegisterSuccessFragment())
                    }
                    "2" -> {
                        //进入设置昵称页面
                        start(SetNameFragment.instance(true))
                    }
                    "3" -> {
                        //进入认证卡片页面
                        start(CertifyCardFragment.instance(true))
                    }
                    "4" -> {
                        //进入认证卡片付费页面
                        start(CertifyPayFragment())
                    }
                    "5" -> {
                        //进入首页
                        startActivity(Intent(_mActivity, MainActivity::class.java))
                        // Finishing the host activity removes it from the back stack, so Back from
                        // MainActivity does not return to this screen.
                        _mActivity.finish()
                    }
                }
            }
            "2" -> {
                //账号未注册，询问是否注册
                val commonDialog = CommonDialog.newInstance(_mActivity)
                commonDialog.setCanceledOnTouchOutside(true)
                    .setTitleText(getString(R.string.string_tip_no_register))
                    .setContentText(getString(R.string.string_ask_register)).setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                    .setSubmitText(getString(R.string.string_register)).setSubmit(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Registration gets the raw et_phone text, not the nonSeparatorText
                            // used by the login call.
                            commonDialog.dismiss()
                            //进行注册操作
                            start(
                                RegisterFragment.instance(
                                    findViewById<XEditText>(R.id.et_phone).text.toString()
                                )
                            )
                        }
                    })
                    .show(childFragmentManager, "tips")

            }
        }
    }

    /**
     * Also required by the contract and left empty.
     */
    override fun logoutResult(result: UserResponse?) {

    }

    companion object {
        /**
         * Stores phone under "PHONE", the key getExtrasData reads back.
         */
        fun instance(phone: String): LoginFragment {
            val fragment = LoginFragment()
            val bundle = Bundle()
            bundle.putString("PHONE", phone)
            fragment.arguments = bundle
            return fragment
        }
    }
}
