/*
 * Covers the Mine page's help centre and feedback, settings with the black list and logout, and
 * the two purchase pages. Item pages are entered through row(), which indexes the views of the
 * page's BaseItemLayout. Bottom-sheet choices go through sheet(), which finds the dialog by tag
 * and clicks the TextView whose text matches, found by find()'s recursive walk. Purchase tests
 * switch PayUtil's static paid flag with setPaid and set it back to false in a finally block, so
 * later tests get the not-paid path again. Tests that change shared state (the config's contact
 * number, the black list) put it back before they finish.
 */
package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.widget.itemview.BaseItemLayout;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.http.entity.ConfigData;
import com.garmeto.http.entity.PictureMultiData;
import com.garmeto.http.method.IndexMethod;
import com.garmeto.ui.tab_five.BlackListFragment;
import com.garmeto.ui.tab_five.FeedBackFragment;
import com.garmeto.ui.tab_five.MineFragment;
import com.garmeto.ui.tab_five.mine.DuanXinPayFragment;
import com.garmeto.ui.tab_five.mine.HelpCenterFragment;
import com.garmeto.ui.tab_five.mine.PlusPayFragment;
import com.garmeto.ui.tab_five.mine.SettingsFragment;
import com.garmeto.ui.tabcommon.PictureItemMultiAdapter;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.shareutil.PayUtil;

import java.lang.reflect.Field;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.junit.Test;

/** J48-J51: help centre and feedback, settings with black list and logout, buy PLUS, buy SMS. */
public class MineMoreJobTest extends MineTestBase {

    /**
     * The position counts the views held by the page's BaseItemLayout, so numbers such as 3 or 6
     * follow the order in which that page builds its items.
     */
    private static View row(Fragment page, int position) {
        return ((BaseItemLayout) page.getView().findViewById(R.id.ll_item)).getViewList().get(position);
    }

    /** Taps the entry with this text in the bottom sheet shown by the page. */
    private static void sheet(Fragment page, String tag, String entry) {
        View root = dialog(page, tag);
        View[] hit = new View[1];
        // If no TextView matches, hit[0] stays null and the click below throws
        // NullPointerException.
        find(root, entry, hit);
        hit[0].performClick();
        // A short idle lets the work triggered by the sheet click run before the caller checks
        // toasts.
        idle(100);
    }

    /**
     * Depth-first walk with an exact text match; a later match overwrites an earlier one, so the
     * last matching TextView in tree order is the one returned.
     */
    private static void find(View v, String text, View[] hit) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) hit[0] = v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, hit);
    }

    /**
     * getDeclaredField finds the field whatever its visibility and setAccessible lifts the access
     * check; the null receiver works only because the field is static.
     */
    private static void setPaid(boolean paid) throws Exception {
        Field f = PayUtil.class.getDeclaredField("paid");
        f.setAccessible(true);
        f.setBoolean(null, paid);
    }

    /**
     * J48: feedback with text and pictures is sent and the page closes; the QQ row copies the number. Pictures
     * picked up to the limit come after those picked before.
     */
    @Test
    public void helpCentreFeedback() throws Exception {
        MineFragment mine = openMine("13800000002", "chen123456");
        click(mine.getView(), R.id.ll_help);
        HelpCenterFragment help = page(HelpCenterFragment.class);
        // Row 6 copies the contact number, which is confirmed only by the clipboard toast.
        row(help, 6).performClick();
        assertEquals("已复制到剪贴板", toast());
        row(help, 3).performClick();
        FeedBackFragment feedback = page(FeedBackFragment.class);
        View v = feedback.getView();
        // The send button stays disabled until the content field has text.
        assertFalse(v.findViewById(R.id.tv_right_btn).isEnabled());
        type(v, R.id.ev_content, "希望增加夜间模式");
        RecyclerView pictures = v.findViewById(R.id.rv_picture);
        // One child means only the add cell is present: no picture has been picked yet.
        waitFor("the add cell", () -> pictures.getChildCount() == 1);
        openPicker(pictures.getChildAt(0));
        pick(1);
        // Two items means one picture plus the add cell.
        waitFor("the picture", () -> pictures.getAdapter().getItemCount() == 2);
        List<PictureMultiData> data = ((PictureItemMultiAdapter) pictures.getAdapter()).getData();
        String first = data.get(0).getData();
        // After one picture, the add cell has moved to position 1.
        openPicker(pictures.getChildAt(1));
        pick(8);
        // 1 earlier picture plus 8 new ones makes 9; the last item is then a picture (type 0), so
        // the add cell is gone once the limit is reached.
        waitFor("nine pictures", () -> data.size() == 9 && data.get(8).getType() == 0);
        // The picture picked first keeps position 0; the new batch is appended after it.
        assertEquals(first, data.get(0).getData());
        click(v, R.id.tv_right_btn);
        page(HelpCenterFragment.class);
    }

    /** J48: with no QQ number in the config, row 6 is the hotline: it shows the number and dials it. */
    @Test
    public void helpCentreHotlineWithoutQq() {
        MineFragment mine = openMine("13800000002", "chen123456");
        ConfigData config = DataCenter.Companion.getInstance().getConfigData();
        String qq = config.getQq();
        // An empty QQ value makes row 6 show the service hotline instead; try/finally puts the
        // value back because the config object is shared by later tests.
        config.setQq("");
        try {
            click(mine.getView(), R.id.ll_help);
            HelpCenterFragment help = page(HelpCenterFragment.class);
            View[] number = new View[1];
            // The hotline number must appear as exact text somewhere inside row 6.
            find(row(help, 6), config.getService_tel(), number);
            assertTrue(number[0] != null);
            row(help, 6).performClick();
            click(dialog(help, "tips"), R.id.btn_submit);
            Intent[] started = new Intent[1];
            // The assignment inside the lambda keeps the first started intent seen, so the
            // assertion can read its action.
            waitFor("the dialer", () -> (started[0] = nextStarted(main)) != null);
            assertEquals(Intent.ACTION_DIAL, started[0].getAction());
        } finally {
            config.setQq(qq);
        }
    }

    /** J49: the privacy choice is saved; the black list removes a person (restored afterwards); logout returns to the splash. */
    @Test
    public void settingsBlackListLogout() {
        MineFragment mine = openMine("13800000004", "zhao123456");
        click(mine.getView(), R.id.ll_setting);
        SettingsFragment settings = page(SettingsFragment.class);
        // The last child of row 3 shows the logged-in member's phone number.
        assertEquals("13800000004", ((TextView) ((ViewGroup) row(settings, 3)).getChildAt(((ViewGroup) row(settings, 3)).getChildCount() - 1)).getText().toString());
        row(settings, 5).performClick();
        // Picks the private option; the toast shows it was saved, and the second pass sets the
        // choice back to visible to all.
        sheet(settings, "choose item", "仅自己可见");
        waitFor("privacy saved", () -> "设置成功".equals(toast()));
        row(settings, 5).performClick();
        sheet(settings, "choose item", "所有人可见");
        row(settings, 1).performClick();
        BlackListFragment black = page(BlackListFragment.class);
        RecyclerView rows = black.getView().findViewById(R.id.recyclerView);
        waitFor("my black list", () -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.btn_remove) != null);
        // The adapter's data size, not the number of bound children, counts the whole list,
        // including rows off screen.
        int before = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
        rows.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        waitFor("removed", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == before - 1);
        boolean[] back = new boolean[1];
        // Calls blackUser directly with fixed arguments to put the removed block back, then waits
        // for its response.
        new IndexMethod().blackUser("1003", "1", new Observer<com.garmeto.http.entity.BaseResponse>() {
            public void onSubscribe(Disposable d) {}
            public void onNext(com.garmeto.http.entity.BaseResponse r) { back[0] = true; }
            public void onError(Throwable e) {}
            public void onComplete() {}
        });
        waitFor("the block restored", () -> back[0]);
        main.onBackPressed();
        page(SettingsFragment.class);
        // Logout is tapped on the settings view captured before the black list was opened.
        click(settings.getView(), R.id.btn_logout);
        Intent[] started = new Intent[1];
        waitFor("the splash", () -> (started[0] = nextStarted(main)) != null);
        assertEquals(SplashActivity.class.getName(), started[0].getComponent().getClassName());
        // An empty uid shows the stored login was cleared.
        assertTrue(DataCenter.Companion.getInstance().getUid().isEmpty());
    }

    /** J50: buying PLUS ends in the pay stand-in's not-paid path and the page stays. */
    @Test
    public void buyPlusNotPaid() {
        MineFragment mine = openMine("13800000002", "chen123456");
        click(mine.getView(), R.id.view_plus);
        PlusPayFragment plus = page(PlusPayFragment.class);
        RecyclerView prices = plus.getView().findViewById(R.id.view_pay_type);
        waitFor("the prices", () -> prices.getChildCount() > 0);
        assertEquals("PLUS会员未开通", text(plus.getView(), R.id.tv_name));
        prices.getChildAt(0).findViewById(R.id.btn_pay).performClick();
        sheet(plus, "payType", "支付宝支付");
        // The paid flag is left at false, so choosing a pay type ends in the failure toast.
        waitFor("pay failed", () -> "支付失败".equals(toast()));
        assertFalse(DataCenter.Companion.getInstance().getIsVip());
        // The purchase page is still on top after the failure.
        page(PlusPayFragment.class);
    }

    /** J50, switched to paid by the test: the success path closes the page back to the Mine page. */
    @Test
    public void buyPlusPaid() throws Exception {
        MineFragment mine = openMine("13800000002", "chen123456");
        click(mine.getView(), R.id.view_plus);
        PlusPayFragment plus = page(PlusPayFragment.class);
        RecyclerView prices = plus.getView().findViewById(R.id.view_pay_type);
        waitFor("the prices", () -> prices.getChildCount() > 0);
        idle(300); // the banner starts playing 200 ms after the page loads
        prices.getChildAt(0).findViewById(R.id.btn_pay).performClick();
        // The flag is set after the pay button but before the sheet choice, since the choice is
        // what starts the payment.
        setPaid(true);
        try {
            sheet(plus, "payType", "微信支付");
            waitFor("paid", () -> "支付成功".equals(toast()));
        } finally {
            setPaid(false);
        }
        // Success removes the purchase page, so isAdded turns false once it is closed.
        waitFor("back on the Mine page", () -> !plus.isAdded());
    }

    /** J51: buying SMS shows my credits and ends not paid; switched to paid, the page closes. */
    @Test
    public void buySms() throws Exception {
        MineFragment mine = openMine("13800000004", "zhao123456");
        click(mine.getView(), R.id.view_duanxin);
        DuanXinPayFragment sms = page(DuanXinPayFragment.class);
        RecyclerView prices = sms.getView().findViewById(R.id.view_pay_type);
        waitFor("the prices", () -> prices.getChildCount() > 0);
        // The remaining-credit text must contain 10, the seed member's SMS credits.
        assertTrue(text(sms.getView(), R.id.tv_left_count).contains("10"));
        prices.getChildAt(0).findViewById(R.id.btn_pay).performClick();
        sheet(sms, "payType", "支付宝支付");
        waitFor("pay failed", () -> "支付失败".equals(toast()));
        // Waits for the first sheet and its effects to clear before the pay button is tapped
        // again.
        idle(900);
        prices.getChildAt(0).findViewById(R.id.btn_pay).performClick();
        setPaid(true);
        try {
            sheet(sms, "payType", "支付宝支付");
            waitFor("paid", () -> "支付成功".equals(toast()));
        } finally {
            setPaid(false);
        }
        // As in the PLUS purchase, success closes the page, leaving the Mine page on top.
        waitFor("back on the Mine page", () -> !sms.isAdded());
    }
}
