/*
 * Runs two account-setup flows through the real screens. A freshly registered user completes the
 * profile form, where the next button reports the first missing field by toast in a fixed order
 * while each field is filled in turn. A user already at step 2 sets a nickname, which checks the
 * empty-name guard and the move on to certification. next and pickFirst hold the repeated
 * tap-and-check and picker steps.
 */
package com.garmeto.jobs;

import static com.garmeto.jobs.AccountSteps.pause;
import static com.garmeto.jobs.AccountSteps.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.common.widget.itemview.BaseItemLayout;
import com.common.widget.itemview.item.DoubleCheckItem;
import com.garmeto.AppTestBase;
import com.garmeto.R;
import com.garmeto.ui.tab_five.certify.CertifyCardFragment;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.garmeto.ui.tabcommon.login_register_forget.RegisterSuccessFragment;
import com.garmeto.ui.tabcommon.login_register_forget.SetNameFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J6 complete the profile after registering (with its checks in order), J7 set the nickname. */
public class ProfileJobTest extends AppTestBase {

    @Test
    public void newUserCompletesTheProfile() throws Exception {
        SplashActivity activity = launch();
        AccountSteps.register(activity, AccountSteps.freshPhone(), "abc123");
        RegisterSuccessFragment info = ready(activity, RegisterSuccessFragment.class);
        View v = info.getView();
        BaseItemLayout rows = v.findViewById(R.id.ll_item);
        // The next button stays disabled until the avatar row has a picture, and the upload is
        // asynchronous, so the test waits for the button to enable.
        assertFalse(v.findViewById(R.id.btn_next).isEnabled());

        AccountSteps.pickPicture(activity, rows.getViewList().get(0));
        waitFor("the avatar upload", () -> v.findViewById(R.id.btn_next).isEnabled());
        next(v, "请选择性别");
        ((DoubleCheckItem) rows.getViewList().get(1)).getChecks().get(1).performClick();
        next(v, "请设置生日");
        pickFirst(rows, 2);
        next(v, "请设置所在地");
        pickFirst(rows, 3);
        next(v, "请设置年收入");
        pickFirst(rows, 4);
        pause();
        click(v, R.id.btn_next);
        // With every field set, next must lead to the nickname screen.
        ready(activity, SetNameFragment.class);
    }

    /** Step "2" at login opens the nickname in register mode; an empty name cannot be sent; a name leads on to J8. */
    @Test
    public void nicknameIsSetAndLeadsToCertification() {
        String phone = AccountSteps.userAtStep(2);
        SplashActivity activity = launch();
        AccountSteps.login(activity, phone, "abc123");
        SetNameFragment name = ready(activity, SetNameFragment.class);
        View v = name.getView();
        assertEquals(activity.getString(R.string.string_next), text(v, R.id.btn_next));
        // Typing and then clearing checks that an emptied field disables the button, not only a
        // field that was never filled.
        type(v, R.id.et_name, "x");
        type(v, R.id.et_name, "");
        assertFalse(v.findViewById(R.id.btn_next).isEnabled());
        type(v, R.id.et_name, "Lan");
        click(v, R.id.btn_next);
        ready(activity, CertifyCardFragment.class);
        // The toast is read after the certification page is up, so it must still be the latest
        // toast then.
        assertEquals("修改成功", toast());
    }

    private static void next(View v, String missing) {
        pause();
        click(v, R.id.btn_next);
        // The toast must name exactly the first field still missing.
        assertEquals(missing, toast());
    }

    /** Opens the row's picker and confirms what it shows first. */
    private static void pickFirst(BaseItemLayout rows, int row) {
        rows.getViewList().get(row).performClick();
        // The picker opens as a dialog; idling before ShadowDialog reads the latest dialog lets it
        // show, and idling after confirm lets the row update.
        idle(200);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.common_picker_confirm).performClick();
        idle(200);
    }
}
