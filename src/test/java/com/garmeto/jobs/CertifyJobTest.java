/*
 * Drives the ID certification and certification payment screens end to end under Robolectric. Each
 * test logs in a user who is at a given account step, waits for the certification or payment
 * fragment, and works through its views. The ID test presses complete again and again, checking
 * each validation toast in turn while pictures, document type, name and ID number are supplied,
 * then asks the server through MemberMethod which name was stored. The payment tests tap pay once
 * the price shows, choose Alipay, and check the toast and whether MainActivity is started; one
 * sets PayUtil's private static "paid" flag by reflection and clears it again in finally.
 */
package com.garmeto.jobs;

import static com.garmeto.jobs.AccountSteps.pause;
import static com.garmeto.jobs.AccountSteps.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garmeto.AppTestBase;
import com.garmeto.MainActivity;
import com.garmeto.R;
import com.garmeto.http.entity.IdentifyResponse;
import com.garmeto.http.method.MemberMethod;
import com.garmeto.ui.tab_five.certify.CertifyCardFragment;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.garmeto.ui.tabcommon.login_register_forget.CertifyPayFragment;
import com.shareutil.PayUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J8 ID certification with photos (checks in order; a name corrected after a check is the one sent), J9 the certification payment behind the pay stand-in. */
public class CertifyJobTest extends AppTestBase {

    @Test
    public void idIsCertifiedWithPhotosAndLeadsToPayment() throws Exception {
        // A user at account step 3 lands on the ID card screen after login, which ready waits for.
        SplashActivity activity = launchAt(3);
        CertifyCardFragment card = ready(activity, CertifyCardFragment.class);
        View v = card.getView();
        // With nothing filled in, the first check to fail is the one for the pictures.
        complete(v, "请上传图片");
        AccountSteps.pickPicture(activity, v.findViewById(R.id.view_picture_card).findViewById(R.id.tv_upload));
        AccountSteps.pickPicture(activity, v.findViewById(R.id.view_picture_card_hand).findViewById(R.id.tv_upload));
        // The check only moves on to the document type once both picture fields hold uploaded
        // URLs.
        waitFor("both uploads", () -> uploads(card) == 2);
        complete(v, "请重新设置证件类型");
        v.findViewById(R.id.view_header).performClick();
        // Lets the picker dialog show before getLatestDialog reads it; confirming its preset value
        // sets a document type.
        idle(200);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.common_picker_confirm).performClick();
        complete(v, "请填写真实姓名");
        type(v, R.id.et_name, "Tester");
        complete(v, "请填写身份证号码");
        // the name is corrected after a check: the corrected one is sent
        type(v, R.id.et_name, "Tester Two");
        type(v, R.id.et_card, "110101199001011234");
        pause();
        click(v, R.id.btn_complete);
        // A submission that passes every check moves on to the payment fragment.
        ready(activity, CertifyPayFragment.class);
        // A one-element array lets the anonymous observer store the name where the waitFor lambda
        // can read it.
        String[] sent = new String[1];
        // Reads back the identity data the server stored, so the check covers what was actually
        // sent rather than what the form shows.
        new MemberMethod().identitydata(new Observer<IdentifyResponse>() {
            public void onSubscribe(Disposable d) {}
            public void onNext(IdentifyResponse r) { sent[0] = r.getData().getRealname(); }
            public void onError(Throwable e) {}
            public void onComplete() {}
        });
        waitFor("the certification sent", () -> sent[0] != null);
        assertEquals("Tester Two", sent[0]);
    }

    /** Registering, the certification may be skipped for now: "暂时跳过" still leads to the payment. */
    @Test
    public void skippingTheCertificationStillLeadsToPayment() {
        SplashActivity activity = launchAt(3);
        CertifyCardFragment card = ready(activity, CertifyCardFragment.class);
        // On the certification screen the cancel button is labelled as a skip.
        assertEquals("暂时跳过", text(card.getView(), R.id.btn_cancel));
        click(card.getView(), R.id.btn_cancel);
        ready(activity, CertifyPayFragment.class);
    }

    /** The pay stand-in never pays: the toast says so and the main screen is not reached. */
    @Test
    public void certificationPaymentIsNotMade() {
        SplashActivity activity = launchAt(4);
        pay(activity);
        waitFor("the answer of the payment", () -> activity.getString(R.string.string_pay_failed).equals(toast()));
        // Leaves time for a late activity start to be recorded; nextStarted then returns null only
        // if none was started.
        idle(500);
        assertNull(nextStarted(activity));
        assertTrue(ready(activity, CertifyPayFragment.class).isVisible());
    }

    /** With the stand-in switched to paid (test only), the payment opens the main screen. */
    @Test
    public void paidCertificationOpensTheMainScreen() throws Exception {
        SplashActivity activity = launchAt(4);
        Field paid = PayUtil.class.getDeclaredField("paid");
        paid.setAccessible(true);
        // The field is static, so the receiver is null.
        paid.set(null, true);
        try {
            pay(activity);
            Intent[] started = new Intent[1];
            // The assignment inside the condition keeps the Intent that ended the wait, so it can
            // be checked below.
            waitFor("the main screen", () -> (started[0] = nextStarted(activity)) != null);
            assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals(activity.getString(R.string.string_pay_success), toast());
            // After opening the main screen the splash activity finishes itself.
            assertTrue(activity.isFinishing());
        } finally {
            // Restored in finally so that a failing assertion does not leave the flag set for
            // tests that run later in the same JVM.
            paid.set(null, false);
        }
    }

    /**
     * Launches the splash screen and logs in a prepared user whose account step decides which
     * screen the login ends on; every prepared user here shares one password.
     */
    static SplashActivity launchAt(int step) {
        String phone = AccountSteps.userAtStep(step);
        SplashActivity activity = launch();
        AccountSteps.login(activity, phone, "abc123");
        return activity;
    }

    /** On the payment screen, once its price is loaded: pay, by Alipay. */
    static void pay(SplashActivity activity) {
        CertifyPayFragment pay = ready(activity, CertifyPayFragment.class);
        // The button label only contains the price once it has loaded, and a tap before that would
        // pay nothing known.
        waitFor("the price", () -> text(pay.getView(), R.id.btn_pay).contains("99"));
        click(pay.getView(), R.id.btn_pay);
        // The pay button opens a pay-type dialog, and its Alipay entry is found by text.
        AccountSteps.clickText(AccountSteps.dialog(pay, "payType"), activity.getString(R.string.string_ali_pay));
    }

    /**
     * Clicks complete and expects the toast naming the first field that is still missing; the same
     * call also covers the toast for a field still missing after the others were filled.
     */
    private static void complete(View v, String missing) {
        pause();
        click(v, R.id.btn_complete);
        assertEquals(missing, toast());
    }

    /**
     * Counts how many of the two picture fields hold an http URL, from 0 to 2; a reflection
     * failure turns into an AssertionError so the lambda in waitFor needs no checked exception.
     */
    private static int uploads(CertifyCardFragment card) {
        int n = 0;
        for (String name : new String[]{"frontPicture", "handPicture"}) {
            try {
                // getDeclaredField does not see inherited fields, so the lookup goes to the
                // superclass that declares them.
                Field f = card.getClass().getSuperclass().getDeclaredField(name);
                f.setAccessible(true);
                if (((String) f.get(card)).startsWith("http")) n++;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return n;
    }
}
