/*
 * Robolectric tests of where SplashActivity routes at launch and of the guest preview that ends at
 * the login gate. Routing is read from nextStarted, which gives the intent a screen started or
 * null when none was, while waitFor polls as requests and timers run. Launches in one test share
 * saved state: a login in one launch sends the next straight to MainActivity. Tests that change
 * process-wide settings, the RequestManager URL parser and the RxJava error handler, put them back
 * in finally blocks.
 */
package com.garmeto.jobs;

import static com.garmeto.jobs.AccountSteps.decor;
import static com.garmeto.jobs.AccountSteps.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.common.request.RequestManager;
import com.common.request.UrlParser;
import com.garmeto.AppTestBase;
import com.garmeto.MainActivity;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.ui.tab_one.PersonListFragment;
import com.garmeto.ui.tabcommon.SettingSexFragment;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.garmeto.ui.tabcommon.login_register_forget.LoginFragment;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J1 launch and routing, J2 preview as a guest and its login gate. */
public class StartJobTest extends AppTestBase {

    /** First run: welcome buttons and the config; after a login with step "5" the next launch goes straight on. */
    @Test
    public void launchShowsWelcomeThenRoutesALoggedInUser() {
        SplashActivity first = launch();
        assertTrue(first.findViewById(R.id.btn_register).isShown());
        // The config and key-value data arrive in the background, so the test polls for both
        // instead of reading them at once.
        waitFor("the config", () -> DataCenter.instance.getConfigData() != null && DataCenter.instance.getKeyValueData() != null);

        click(decor(first), R.id.btn_login);
        LoginFragment login = AccountSteps.ready(first, LoginFragment.class);
        type(login.getView(), R.id.et_phone, "13800000004");
        type(login.getView(), R.id.et_password, "zhao123456");
        click(login.getView(), R.id.btn_login);
        // A successful login shows only as the splash starting another screen.
        waitFor("the main screen", () -> nextStarted(first) != null);

        SplashActivity again = launch();
        // A one-element array lets the lambda keep the intent it found, as a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        waitFor("the main screen without a login", () -> (started[0] = nextStarted(again)) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** A later launch without saved login data shows the welcome buttons and starts nothing. */
    @Test
    public void laterLaunchLoggedOutStaysOnWelcome() {
        launch();
        SplashActivity again = launch();
        // 2.5 s outlasts the splash's 1.5 s delay, so any routing would already have started
        // something.
        idle(2500);
        assertNull(nextStarted(again));
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.btn_login).isShown());
    }

    /** The config request fails (no network): the splash screen still opens, and the saved login still routes on. */
    @Test
    public void failedConfigStillOpensTheSplashAndKeepsTheLogin() {
        loginToMain("13800000004", "zhao123456");
        RequestManager requests = RequestManager.Companion.getInstance();
        // Kept to be put back in finally, as the replacement parser would otherwise stay on the
        // RequestManager instance after this test.
        UrlParser parser = requests.getMUrlParser();
        requests.setMUrlParser((domain, url) -> url.newBuilder().host("127.0.0.1").port(1).build());  // nothing listens there
        try {
            SplashActivity again = launch();
            Intent[] started = new Intent[1];
            // Routing on uses the saved login, so it goes through even though every config request
            // fails.
            waitFor("the main screen", () -> (started[0] = nextStarted(again)) != null);
            assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        } finally {
            requests.setMUrlParser(parser);
        }
    }

    /** Back on a later launch within the splash's 1.5 s: the screen closes and its timer fires no more. */
    @Test
    public void backDuringTheSplashDelayStopsItsTimer() {
        launch();
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver are collected here instead of reaching the default handler,
        // so the final check sees them.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // Built directly instead of with launch() so the controller is kept for driving pause,
            // stop and destroy.
            ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
            waitFor("the splash screen", () -> again.get().findViewById(R.id.btn_login) != null);
            again.get().onBackPressed();
            assertTrue(again.get().isFinishing());
            again.pause().stop().destroy();
            // 2 s outlasts the 1.5 s delay, so a timer still running would have fired by now.
            idle(2000);
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // null returns RxJava to its default error handling.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    /** Preview: a sex choice opens the main screen with the guest list; a logged-in tab asks for the phone. */
    @Test
    public void guestPreviewsTheListAndIsSentToLogin() {
        SplashActivity splash = launch();
        click(decor(splash), R.id.btn_preview);
        SettingSexFragment sex = AccountSteps.ready(splash, SettingSexFragment.class);
        click(sex.getView(), R.id.btn_female);
        Intent intent = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Choosing female stores the preview sex as "2".
        assertEquals("2", DataCenter.instance.getReViewSex());

        // Robolectric records started intents instead of opening them, so the main screen is built
        // from the captured intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        PersonListFragment list = waitForFragment(main, PersonListFragment.class);
        RecyclerView rv = list.getView().findViewById(R.id.recyclerView);
        waitFor("the guest list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);

        ((com.garmeto.widget.bottomview.BottomBar) main.findViewById(R.id.bottomBar)).getItem(1).performClick();
        idle(300);
        // Tapping the second tab as a guest raises a dialog asking for the phone.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // Submitting with no phone gives the input-phone toast; with a phone, the main screen
        // closes and the splash shows the login form holding it.
        click(ask.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals(splash.getString(R.string.string_input_phone), toast());
        type(ask.getWindow().getDecorView(), R.id.ev_phone, "13800000005");
        click(ask.getWindow().getDecorView(), R.id.btnSubmit);
        waitFor("the main screen to close", main::isFinishing);
        LoginFragment login = ready(splash, LoginFragment.class);
        waitFor("the phone", () -> text(login.getView(), R.id.et_phone).replace(" ", "").equals("13800000005"));
    }

    /**
     * Polls until find returns a fragment of cls whose view exists; the array keeps the match for
     * the lambda, and the unchecked cast holds because find returns only instances of cls.
     */
    static <T extends android.support.v4.app.Fragment> T waitForFragment(android.support.v4.app.FragmentActivity a, Class<T> cls) {
        Object[] f = new Object[1];
        waitFor(cls.getSimpleName(), () -> (f[0] = find(a.getSupportFragmentManager(), cls)) != null && ((T) f[0]).getView() != null);
        return cls.cast(f[0]);
    }

    /**
     * Depth-first over fm's fragments: the first instance of cls wins, child managers are searched
     * only for added fragments, and null means no match anywhere.
     */
    static Object find(android.support.v4.app.FragmentManager fm, Class<?> cls) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return f;
            Object c = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (c != null) return c;
        }
        return null;
    }
}
