/*
 * Lets the user choose male or female. On a choice it clears the stored login data, saves the
 * choice in DataCenter and starts MainActivity. It also listens on EventBus for LoginEvent and
 * replaces itself with the register or login screen. The isLogout argument only controls whether
 * the screen can be swiped away.
 */
package com.garmeto.ui.tabcommon

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.common.utils.SpannableStringUtils
import com.garmeto.MainActivity
import com.garmeto.R
import com.garmeto.http.DataCenter
import com.garmeto.manager.eventbus.LoginEvent
import com.garmeto.ui.tabcommon.login_register_forget.LoginFragment
import com.garmeto.ui.tabcommon.login_register_forget.RegisterFragment

import org.greenrobot.eventbus.Subscribe

class SettingSexFragment : BaseNormalFragment() {

    /**
     * Read from the arguments; when true, swipe-back is turned off so the user has to pick an
     * option.
     */
    private var isLogout: Boolean = false

    override fun getResourceId(): Int {
        return R.layout.fragment_setting_sex
    }

    /**
     * Must return true, or the LoginEvent subscriber below never receives events.
     */
    override fun initEventBusEnable(): Boolean {
        return true
    }

    override fun initSwipeEnable(): Boolean = isLogout.not()

    override fun getExtrasData(bundle: Bundle) {
        isLogout = bundle.getBoolean(ISLOGOUT, false)
    }

    override fun doLogicFunc() {
        setTitle(R.string.string_setting_sex)
        // Both buttons share onViewClicked, which tells them apart by view identity.
        attachClickListener(requireView().findViewById(R.id.btn_male))
        attachClickListener(requireView().findViewById(R.id.btn_female))
    }

    /**
     * The styled tip is set after the enter animation. Its first string is scaled by 2.2 and
     * tinted, and the appended sub-text keeps the default style.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_tips).text =
            SpannableStringUtils.getBuilder(getString(R.string.string_tip_sex_check))
                .setProportion(2.2f)
                .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.text_title))
                .append(getString(R.string.string_tip_sex_check_sub))
                .create()
    }

    override fun onViewClicked(view: View) {
        when (view) {
            requireView().findViewById<Button>(R.id.btn_male),
            requireView().findViewById<Button>(R.id.btn_female) -> {
                // Login data is cleared before the sex is saved, and MainActivity starts with that
                // state.
                DataCenter.deleteLoginDataInfo()
                // Male is stored as "1" and female as "2".
                DataCenter.getInstance().setReViewSex(if (view == requireView().findViewById<Button>(R.id.btn_male)) "1" else "2")
                startActivity(Intent(_mActivity, MainActivity::class.java))
            }
        }
    }

    @Subscribe
    fun eventBus(event: LoginEvent) {
        // startWithPop puts the target screen in place of this one, passing on the event's phone
        // value.
        if (event.mIsRegister) {
            startWithPop(RegisterFragment.instance(event.mPhone))
        } else {
            startWithPop(LoginFragment.instance(event.mPhone))
        }
    }

    companion object {
        const val ISLOGOUT = "ISLOGOUT"

        fun instance(isLogout: Boolean): SettingSexFragment {
            val fragment = SettingSexFragment()
            val bundle = Bundle()
            bundle.putBoolean(ISLOGOUT, isLogout)
            fragment.arguments = bundle
            return fragment
        }
    }

}
