package com.garmeto;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garmeto.http.DataCenter;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.garmeto.ui.tabcommon.login_register_forget.LoginFragment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * Runs the app as the launcher would, against stubs/server started in-process once per JVM: the main looper is
 * run 50 ms of clock at a time while RxJava's threads wait for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startOnce();
    }

    /** The app process keeps its singletons between tests; a new test starts logged out, as a fresh install. */
    @Before
    public void loggedOut() {
        DataCenter.Companion.deleteLoginDataInfo();
    }

    /** The app's singletons outlive a test: leave it logged out, as later tests of any class expect. */
    @After
    public void logOutAgain() {
        DataCenter.Companion.deleteLoginDataInfo();
    }

    /** Logs in through the real login screen and starts the MainActivity that the app asked for. */
    public static MainActivity loginToMain(String phone, String password) {
        SplashActivity splash = launch();
        click(splash.getWindow().getDecorView(), R.id.btn_login);
        LoginFragment login = waitForTop(splash, LoginFragment.class);
        type(login.getView(), R.id.et_phone, phone);
        type(login.getView(), R.id.et_password, password);
        click(login.getView(), R.id.btn_login);
        Intent[] started = new Intent[1];
        waitFor("MainActivity", () -> (started[0] = nextStarted(splash)) != null);
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
    }

    /** Runs the main looper until the condition holds, for 20 s of wall time at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run for the given time, answering what comes in meanwhile. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the launcher activity and waits for the remote config to load its first screen. */
    public static SplashActivity launch() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        waitFor("the splash screen", () -> activity.findViewById(R.id.btn_login) != null);
        return activity;
    }

    /** The fragment on top of the activity's stack, among those added, shown and with a view. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return (T) f;
        }
        return null;
    }

    /** Waits until a fragment of the class is on top of the stack, and returns it. */
    public static <T extends Fragment> T waitForTop(FragmentActivity activity, Class<T> cls) {
        waitFor(cls.getSimpleName() + " on top", () -> cls.isInstance(top(activity)) && top(activity).getView() != null);
        return top(activity);
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("view enabled", view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity that the app asked the system to start. */
    public static Intent nextStarted(FragmentActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
