package com.garmeto.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmeto.AppTestBase;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.http.entity.BaseResponse;
import com.garmeto.http.method.IndexMethod;
import com.garmeto.ui.tabcommon.login_register_forget.LoginFragment;
import com.garmeto.ui.tabcommon.login_register_forget.RegisterFragment;

import com.matisse.MatisseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Steps of the account jobs (J1-J11) that several tests take, driven through the app's screens. */
final class AccountSteps {
    private AccountSteps() {
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The screen of the class on top (headless fragments such as Glide's left out), once its enter animation (and so
     * its onEnterAnimationEnd) is over.
     */
    static <T extends Fragment> T ready(FragmentActivity activity, Class<T> cls) {
        AppTestBase.waitFor(cls.getSimpleName() + " on top", () -> cls.isInstance(screen(activity)));
        AppTestBase.idle(600);
        return cls.cast(screen(activity));
    }

    static Fragment screen(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        }
        return null;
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

    /**
     * Picks a picture as a person would: the permissions are granted, a picture lies in the shared Pictures folder,
     * a tap on the view opens the picker, which shows it; a tap picks it, "完成" returns it to the fragment.
     */
    static void pickPicture(FragmentActivity activity, View opener) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File picture = new File(dir, "photo.png");
        if (!picture.exists()) {
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        opener.performClick();
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        AppTestBase.waitFor("the picker", () -> (asked[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, asked[0].intent).setup().get();
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        grid.performItemClick(null, 1, 1);
        clickText(decor(picker), "完成(1/1)");
        shadowOf(activity).receiveResult(asked[0].intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * A new account whose registration stopped before step: registered through the screens, the earlier steps sent
     * through the app's own request methods; ends logged out, to log in with "abc123".
     */
    static String userAtStep(int step) {
        String phone = freshPhone();
        register(AppTestBase.launch(), phone, "abc123");
        AppTestBase.waitFor("the registration", () -> DataCenter.instance.isLogin());
        if (step > 1) call(o -> new IndexMethod().fillInfo("photo.png", "2", "1990-01-01", "110000,110100,110101", "1", "", "", "", "", o));
        if (step > 2) call(o -> new IndexMethod().username("Tester", o));
        if (step > 3) call(o -> new IndexMethod().identity("Tester", "110101199001011234", "1", "front.jpg", "hand.jpg", "1", o));
        DataCenter.Companion.deleteLoginDataInfo();
        return phone;
    }

    private static void call(Consumer<Observer<BaseResponse>> request) {
        String[] result = new String[1];
        request.accept(new Observer<BaseResponse>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(BaseResponse r) {
                result[0] = r.getResult() + " " + r.getTips();
            }

            public void onError(Throwable e) {
                result[0] = e.toString();
            }

            public void onComplete() {
            }
        });
        AppTestBase.waitFor("the answer", () -> result[0] != null);
        assertTrue(result[0], result[0].startsWith("1"));
    }

    /** Logs in from the splash screen. */
    static void login(FragmentActivity activity, String phone, String password) {
        AppTestBase.click(decor(activity), R.id.btn_login);
        LoginFragment login = ready(activity, LoginFragment.class);
        AppTestBase.type(login.getView(), R.id.et_phone, phone);
        AppTestBase.type(login.getView(), R.id.et_password, password);
        AppTestBase.click(login.getView(), R.id.btn_login);
    }
}
