/*
 * Walks the login screen that the splash activity opens: one test completes a login, the other
 * checks its refusals. Both tests start with launch and the splash's login button. The first waits
 * for the next started intent to name MainActivity and for DataCenter to hold uid 1002. The second
 * waits for screens and dialogs through AccountSteps and follows an unknown phone through a tips
 * dialog to registration, with no activity started.
 */
package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.garmeto.AppTestBase;
import com.garmeto.MainActivity;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.garmeto.ui.tabcommon.login_register_forget.LoginFragment;
import com.garmeto.ui.tabcommon.login_register_forget.RegisterFragment;

import org.junit.Test;

/** J3: a seed user logs in with phone and password and reaches the main screen; the checks of the login screen. */
public class LoginJobTest extends AppTestBase {

    @Test
    public void seedUserLogsInAndReachesMainActivity() {
        SplashActivity activity = launch();
        click(activity.getWindow().getDecorView(), R.id.btn_login);
        LoginFragment login = waitForTop(activity, LoginFragment.class);
        type(login.getView(), R.id.et_phone, "13800000002");
        type(login.getView(), R.id.et_password, "chen123456");
        click(login.getView(), R.id.btn_login);
        // A one-element array lets the lambda below store the intent it finds, since a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        waitFor("MainActivity", () -> (started[0] = nextStarted(activity)) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // After this login succeeds, DataCenter holds uid 1002 for this seed phone.
        assertEquals("1002", DataCenter.instance.getUid());
    }

    /** Login needs both fields; a wrong password is refused; an unknown phone is offered the registration. */
    @Test
    public void loginChecks() {
        SplashActivity activity = launch();
        click(activity.getWindow().getDecorView(), R.id.btn_login);
        LoginFragment login = AccountSteps.ready(activity, LoginFragment.class);
        View v = login.getView();
        type(v, R.id.et_phone, "13800000002");
        // With only the phone typed, the button stays disabled, so a login needs both fields.
        assertFalse(v.findViewById(R.id.btn_login).isEnabled());
        type(v, R.id.et_password, "wrong123");
        click(v, R.id.btn_login);
        waitFor("the refusal", () -> "手机号或密码错误".equals(toast()));

        // A phone with no account, so the login attempt below leads to the registration offer
        // instead of a refusal.
        String phone = AccountSteps.freshPhone();
        type(v, R.id.et_phone, phone);
        AccountSteps.pause();
        click(v, R.id.btn_login);
        View ask = AccountSteps.dialog(login, "tips");
        assertEquals(activity.getString(R.string.string_tip_no_register), text(ask, R.id.tv_title));
        click(ask, R.id.btn_submit);
        RegisterFragment reg = AccountSteps.ready(activity, RegisterFragment.class);
        // The registration field shows the phone with spaces in it, so they are removed before
        // comparing.
        assertEquals(phone, text(reg.getView(), R.id.et_phone).replace(" ", ""));
        // A null intent means no activity was started: the refusal and the registration offer both
        // stay inside the splash activity.
        assertNull(nextStarted(activity));
    }
}
