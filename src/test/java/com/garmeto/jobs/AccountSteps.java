package com.garmeto.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmeto.AppTestBase;
import com.garmeto.R;
import com.garmeto.ui.tabcommon.login_register_forget.RegisterFragment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps of the account jobs (J1-J11) that several tests take, driven through the app's screens. */
final class AccountSteps {
    private AccountSteps() {
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The fragment of the class on top, once its enter animation (and so its onEnterAnimationEnd) is over. */
    static <T extends Fragment> T ready(FragmentActivity activity, Class<T> cls) {
        T f = AppTestBase.waitForTop(activity, cls);
        AppTestBase.idle(600);
        return f;
    }

    /** Lets 900 ms of clock pass: a second tap within 800 ms of the last one is dropped (OnOnceClickListener). */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
    }

    /** A phone number no seed user and no earlier test has. */
    static String freshPhone() {
        return "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100000000));
    }

    /** The view showing exactly this text under root, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void clickText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("a view showing " + text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window of the dialog fragment shown under the tag by the fragment. */
    static View dialog(Fragment host, String tag) {
        AppTestBase.waitFor("dialog " + tag, () -> host.getChildFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /**
     * Clicks "send code" on the register/forget screen and reads the code as a person would: from the line the
     * server prints for the phone ("[stubserver] SMS code for PHONE: CODE").
     */
    static String sendCode(Fragment screen, String phone) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                seen.write(b);
                out.write(b);
            }
        }, true));
        Pattern line = Pattern.compile("SMS code for " + phone + ": (\\d+)");
        try {
            AppTestBase.click(screen.getView(), R.id.btn_register);
            AppTestBase.waitFor("the SMS code", () -> line.matcher(seen.toString()).find());
        } finally {
            System.setOut(out);
        }
        Matcher m = line.matcher(seen.toString());
        m.find();
        return m.group(1);
    }

    /** Registers the phone from the splash screen with the SMS code; ends on the profile screen (J6). */
    static void register(FragmentActivity activity, String phone, String password) {
        AppTestBase.click(decor(activity), R.id.btn_register);
        RegisterFragment reg = ready(activity, RegisterFragment.class);
        AppTestBase.type(reg.getView(), R.id.et_phone, phone);
        String code = sendCode(reg, phone);
        AppTestBase.type(reg.getView(), R.id.et_password, code);
        pause();
        AppTestBase.click(reg.getView(), R.id.btn_register);
        AppTestBase.waitFor("the password stage", () -> reg.getView().findViewById(R.id.et_register_password).isShown());
        AppTestBase.type(reg.getView(), R.id.et_register_password, password);
        AppTestBase.click(reg.getView(), R.id.btn_sure);
    }
}
