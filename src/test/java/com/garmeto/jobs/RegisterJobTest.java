/*
 * Exercises the register and forgotten-password forms reached from SplashActivity, judged by
 * toasts, field visibility and which fragment becomes ready next. Both forms work in two stages on
 * one view: the phone and SMS code go into et_phone and et_password and btn_register checks the
 * code, then et_register_password with btn_sure appears once the check passes. Saved login data
 * carries over between launches within a test, so forgottenPasswordIsReset clears it before its
 * second launch.
 */
package com.garmeto.jobs;

import static com.garmeto.jobs.AccountSteps.decor;
import static com.garmeto.jobs.AccountSteps.pause;
import static com.garmeto.jobs.AccountSteps.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garmeto.AppTestBase;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.garmeto.ui.tabcommon.login_register_forget.ForgetFragment;
import com.garmeto.ui.tabcommon.login_register_forget.LoginFragment;
import com.garmeto.ui.tabcommon.login_register_forget.RegisterFragment;
import com.garmeto.ui.tabcommon.login_register_forget.RegisterSuccessFragment;

import org.junit.Test;

/** J4 register with the SMS code, J5 reset a forgotten password, and the checks on their way. */
public class RegisterJobTest extends AppTestBase {

    @Test
    public void newPhoneRegistersWithTheSmsCode() {
        SplashActivity activity = launch();
        AccountSteps.register(activity, AccountSteps.freshPhone(), "abc123");
        ready(activity, RegisterSuccessFragment.class);
        // Registration ends on the success screen with the saved login step at "1".
        assertEquals("1", DataCenter.instance.getLoginData().getStep());
    }

    /** A wrong code is refused by the server; the password must have 6 to 20 characters. */
    @Test
    public void registerChecksCodeAndPasswordLength() {
        SplashActivity activity = launch();
        click(decor(activity), R.id.btn_register);
        RegisterFragment reg = ready(activity, RegisterFragment.class);
        View v = reg.getView();
        String phone = AccountSteps.freshPhone();
        type(v, R.id.et_phone, phone);
        String code = AccountSteps.sendCode(reg, phone);
        // Types a code that surely differs from the one sent: a sent "0000" gives "1111", and any
        // other code gives "0000".
        type(v, R.id.et_password, code.equals("0000") ? "1111" : "0000");
        pause();
        click(v, R.id.btn_register);
        // The refusal comes back as a toast, so waitFor polls for its text; the still hidden
        // password field then shows the form stayed at the code stage.
        waitFor("the refusal", () -> "验证码错误或已过期".equals(toast()));
        assertFalse(v.findViewById(R.id.et_register_password).isShown());

        type(v, R.id.et_password, code);
        pause();
        click(v, R.id.btn_register);
        waitFor("the password stage", () -> v.findViewById(R.id.et_register_password).isShown());
        // Five characters, one under the minimum of six: btn_sure stays disabled and no toast is
        // needed.
        type(v, R.id.et_register_password, "abc12");
        assertFalse(v.findViewById(R.id.btn_sure).isEnabled());
        // Twenty-one characters, one over the maximum: the button is enabled, but the click is
        // refused with the password-rule toast.
        type(v, R.id.et_register_password, "abcdefghij0123456789x");
        click(v, R.id.btn_sure);
        assertEquals(activity.getString(R.string.string_password_rule), toast());
        // Half a second later the register fragment is still showing, so the refused password did
        // not move the form on.
        idle(500);
        assertTrue(reg.isVisible());
    }

    /** A phone that has an account is offered the login screen after the code check. */
    @Test
    public void registerOffersLoginToAKnownPhone() {
        SplashActivity activity = launch();
        click(decor(activity), R.id.btn_register);
        RegisterFragment reg = ready(activity, RegisterFragment.class);
        View v = reg.getView();
        // This phone already has an account, unlike the phones freshPhone gives.
        type(v, R.id.et_phone, "13800000003");
        type(v, R.id.et_password, AccountSteps.sendCode(reg, "13800000003"));
        pause();
        click(v, R.id.btn_register);
        // Instead of the password stage, the code check raises the "tips" dialog, and its submit
        // button accepts the offer to log in.
        View ask = AccountSteps.dialog(reg, "tips");
        assertEquals(activity.getString(R.string.string_tip_register), text(ask, R.id.tv_title));
        click(ask, R.id.btn_submit);
        LoginFragment login = ready(activity, LoginFragment.class);
        // The phone field may hold spaces for display, so they are removed before comparing.
        assertEquals("13800000003", text(login.getView(), R.id.et_phone).replace(" ", ""));
    }

    /** Forgotten password: reset through the SMS code, then log in with the new password. */
    @Test
    public void forgottenPasswordIsReset() {
        String phone = AccountSteps.freshPhone();
        // The first launch registers the phone with "first1"; deleting the saved login data makes
        // the next launch start logged out.
        AccountSteps.register(launch(), phone, "first1");
        DataCenter.Companion.deleteLoginDataInfo();

        SplashActivity activity = launch();
        ForgetFragment forget = openForget(activity);
        View v = forget.getView();
        type(v, R.id.et_phone, phone);
        type(v, R.id.et_password, AccountSteps.sendCode(forget, phone));
        pause();
        // The forget form uses the register form's ids, btn_register included, for its code check.
        click(v, R.id.btn_register);
        waitFor("the password stage", () -> v.findViewById(R.id.et_register_password).isShown());
        // Seven characters fit the 6 to 20 range yet are still refused, so the rule checks more
        // than length.
        type(v, R.id.et_register_password, "abcdefg");
        click(v, R.id.btn_sure);
        assertEquals(activity.getString(R.string.string_password_rule), toast());
        type(v, R.id.et_register_password, "second2");
        pause();
        click(v, R.id.btn_sure);

        // After the reset the login form opens with the phone filled in, and the new password
        // reaches the same success screen a registration ends on.
        LoginFragment login = ready(activity, LoginFragment.class);
        idle(600);
        assertEquals(phone, text(login.getView(), R.id.et_phone).replace(" ", ""));
        type(login.getView(), R.id.et_password, "second2");
        click(login.getView(), R.id.btn_login);
        ready(activity, RegisterSuccessFragment.class);
    }

    /** A phone that has no account cannot reset a password: the server refuses the code check. */
    @Test
    public void forgetRefusesAnUnknownPhone() {
        SplashActivity activity = launch();
        ForgetFragment forget = openForget(activity);
        View v = forget.getView();
        // A fresh phone has no account, so the server refuses the code check and the password
        // stage never shows.
        String phone = AccountSteps.freshPhone();
        type(v, R.id.et_phone, phone);
        type(v, R.id.et_password, AccountSteps.sendCode(forget, phone));
        pause();
        click(v, R.id.btn_register);
        waitFor("the refusal", () -> "该手机号尚未注册".equals(toast()));
        assertFalse(v.findViewById(R.id.et_register_password).isShown());
    }

    /** Login screen, "problem" sheet, "forgot password". */
    static ForgetFragment openForget(SplashActivity activity) {
        // The forget screen is reached through the login screen: tv_right opens the "problem"
        // sheet, where the option is matched by the forget-password string.
        click(decor(activity), R.id.btn_login);
        LoginFragment login = ready(activity, LoginFragment.class);
        click(login.getView(), R.id.tv_right);
        View sheet = AccountSteps.dialog(login, "problem");
        AccountSteps.clickText(sheet, activity.getString(R.string.string_forget_psd));
        return ready(activity, ForgetFragment.class);
    }
}
