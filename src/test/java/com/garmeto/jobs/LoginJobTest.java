package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garmeto.AppTestBase;
import com.garmeto.MainActivity;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.garmeto.ui.tabcommon.login_register_forget.LoginFragment;

import org.junit.Test;

/** J3: a seed user logs in with phone and password and reaches the main screen. */
public class LoginJobTest extends AppTestBase {

    @Test
    public void seedUserLogsInAndReachesMainActivity() {
        SplashActivity activity = launch();
        click(activity.getWindow().getDecorView(), R.id.btn_login);
        LoginFragment login = waitForTop(activity, LoginFragment.class);
        type(login.getView(), R.id.et_phone, "13800000002");
        type(login.getView(), R.id.et_password, "chen123456");
        click(login.getView(), R.id.btn_login);
        Intent[] started = new Intent[1];
        waitFor("MainActivity", () -> (started[0] = nextStarted(activity)) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("1002", DataCenter.instance.getUid());
    }
}
