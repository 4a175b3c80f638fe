/*
 * Logs seed users in through the real login screen, then drives the main shell and the people tab
 * by touching views directly. The static helpers build on one another. main waits for the bottom
 * bar, and home waits for the people list and pops every page stacked above the shell. card and
 * names read the list adapter's data, and detail chains home and card to open a profile. page and
 * waitForPage track the topmost shown SupportFragment. Network replies and fragment transactions
 * finish asynchronously, so tests poll with waitFor and idle and rely on per-account seed data.
 */
package com.garmeto.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.garmeto.AppTestBase;
import com.garmeto.MainActivity;
import com.garmeto.MainFragment;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.ui.tab_five.MinePictureListFragment;
import com.garmeto.ui.tab_five.mine.DuanXinFragment;
import com.garmeto.ui.tab_five.mine.PlusPayFragment;
import com.garmeto.ui.tab_one.FilterFragment;
import com.garmeto.ui.tab_one.PersonDetailFragment;
import com.garmeto.ui.tab_one.PersonListFragment;
import com.garmeto.ui.tab_one.UserDynamicListFragment;
import com.garmeto.ui.tab_four.SingleChatFragment;
import com.garmeto.ui.tab_two.FoundFragment;
import com.garmeto.ui.tabcommon.open.AdvertiseFragment;
import com.garmeto.ui.tabcommon.open.HelloFragment;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.jchou.imagereview.ui.ImagePagerActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import me.yokeyword.fragmentation.SupportFragment;

/** J12-J24: the main shell and tab 1 (people), for seed users logged in through the login screen. */
public class PeopleJobTest extends AppTestBase {
    /**
     * Two seed logins; the tests use the first as the VIP account and the second as the plain
     * account.
     */
    static final String VIP = "13800000004", VIP_PW = "zhao123456", PLAIN = "13800000002", PLAIN_PW = "chen123456";

    /** Logs in through the real login screen and starts the MainActivity the app asked for. */
    static MainActivity main(String phone, String password) {
        MainActivity main = loginToMain(phone, password);
        // The wait is labelled for MainFragment and keys on the bottom bar, so the returned
        // activity is ready for tab and child lookups.
        waitFor("MainFragment", () -> main.findViewById(R.id.bottomBar) != null);
        return main;
    }

    /** The topmost shown page of the app's own stack (Glide's helper fragments aside). */
    static SupportFragment page(FragmentActivity a) {
        // Walks from the end because later-added fragments sit on top; hidden pages and any
        // fragment that is not a SupportFragment are skipped, and null comes back if nothing
        // qualifies.
        java.util.List<Fragment> l = a.getSupportFragmentManager().getFragments();
        for (int i = l.size() - 1; i >= 0; i--)
            if (l.get(i) instanceof SupportFragment && !l.get(i).isHidden()) return (SupportFragment) l.get(i);
        return null;
    }

    static <T> T waitForPage(FragmentActivity a, Class<T> cls) {
        // Both checks are needed: a page can be on top before its view exists, and every caller
        // reads getView() straight away.
        waitFor(cls.getSimpleName(), () -> cls.isInstance(page(a)) && page(a).getView() != null);
        return cls.cast(page(a));
    }

    static MainFragment shell(MainActivity a) {
        // Takes the activity's first fragment as the shell; the cast throws if any other fragment
        // was added first.
        return (MainFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    static <T> T child(MainActivity a, Class<T> cls) {
        for (Fragment f : shell(a).getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    /** Waits for tab 1's first page, then closes the daily pop-ups over the shell. */
    static PersonListFragment home(MainActivity a) {
        waitFor("tab 1", () -> child(a, PersonListFragment.class) != null);
        PersonListFragment people = child(a, PersonListFragment.class);
        // The list fragment can exist before its first page arrives; waiting for a non-zero count
        // keeps card and names from reading an empty adapter.
        waitFor("people", () -> rows(people).getAdapter().getItemCount() > 0);
        // Gives the daily pop-ups time to be pushed before the loop checks what is on top.
        idle(300);
        // Pops one page per pass, idling so each pop commits, until the shell itself is the top
        // page again.
        while (!(page(a) instanceof MainFragment)) {
            page(a).pop();
            idle(100);
        }
        return people;
    }

    static RecyclerView rows(PersonListFragment people) {
        return people.getView().findViewById(R.id.recyclerView);
    }

    /** The card of the user in tab 1's list, scrolled into view. */
    static View card(PersonListFragment people, String name) {
        RecyclerView rv = rows(people);
        // Each adapter item wraps an optional PersonData; rows with none are skipped, so only
        // people can match the name.
        java.util.List<?> data = ((com.garmeto.ui.tab_one.PersonItemAdapter) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            com.garmeto.http.entity.PersonData p = ((com.garmeto.http.entity.PersonMultiData) data.get(i)).getData();
            if (p == null || !name.equals(p.getName())) continue;
            // findViewHolderForAdapterPosition only returns holders that are laid out, so the row
            // is scrolled in and a layout pass is allowed before it is read.
            rv.scrollToPosition(i);
            idle(100);
            return rv.findViewHolderForAdapterPosition(i).itemView;
        }
        // fail throws, so the return after it is only there for the compiler.
        fail("no card of " + name);
        return null;
    }

    /**
     * Names in adapter order without the rows that carry no person, so the size counts people
     * only.
     */
    static java.util.List<String> names(PersonListFragment people) {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (Object o : ((com.garmeto.ui.tab_one.PersonItemAdapter) rows(people).getAdapter()).getData()) {
            com.garmeto.http.entity.PersonData p = ((com.garmeto.http.entity.PersonMultiData) o).getData();
            if (p != null) l.add(p.getName());
        }
        return l;
    }

    /** The footer at the end of tab 1's list. */
    static View end(PersonListFragment people) {
        // Scrolling to the last position makes the list bind its footer; the RecyclerView itself
        // is returned so callers can search it for footer text or buttons.
        rows(people).scrollToPosition(rows(people).getAdapter().getItemCount() - 1);
        idle(100);
        return rows(people);
    }

    /** The view showing this text under root, or null. */
    static View find(View root, String text) {
        // Matches the whole text of any TextView, Buttons included, and returns the first hit in
        // child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    static View dialogView(Fragment host, String tag) {
        // The dialog must have been shown through the host's child fragment manager under this
        // tag; the assert gives a readable failure instead of a NullPointerException on the next
        // line.
        DialogFragment d = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " dialog", d);
        return d.getDialog().getWindow().getDecorView();
    }

    /** Opens the detail page of the user from tab 1's list. */
    static PersonDetailFragment detail(MainActivity a, String name) {
        PersonListFragment people = home(a);
        card(people, name).performClick();
        PersonDetailFragment d = waitForPage(a, PersonDetailFragment.class);
        // The page shows before its data binds; only a name field equal to the requested name
        // proves the right profile loaded.
        waitFor("detail", () -> text(d.getView(), R.id.upv_tv_name).equals(name));
        return d;
    }

    static View tab(MainActivity a, int index) {
        return ((ViewGroup) a.findViewById(R.id.bottomBar)).getChildAt(index);
    }

    static boolean badge(MainActivity a, int index) {
        // The second child of each tab view counts as its badge dot, shown only when VISIBLE.
        return ((ViewGroup) tab(a, index)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void j12_tabsImSessionAndBadges() {
        MainActivity a = main(VIP, VIP_PW);
        home(a);
        // Logging in must also have signed the NetEase IM client in, which the test reads straight
        // from NIMClient.
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        waitFor("badges", () -> DataCenter.instance.getNewMessageData() != null);
        // Tabs 1, 3 and 4 each must show a badge exactly when the matching new-message flag
        // (activity, message, my) equals "1".
        assertEquals("1".equals(DataCenter.instance.getNewMessageData().getActivity()), badge(a, 1));
        assertEquals("1".equals(DataCenter.instance.getNewMessageData().getMessage()), badge(a, 3));
        assertEquals("1".equals(DataCenter.instance.getNewMessageData().getMy()), badge(a, 4));
        tab(a, 1).performClick();
        idle(200);
        // A tab switch hides the other tab fragment instead of removing it, so visibility is
        // asserted on both; opening tab 1 must also clear its badge.
        assertFalse(child(a, FoundFragment.class).isHidden());
        assertTrue(child(a, PersonListFragment.class).isHidden());
        assertFalse(badge(a, 1));
        tab(a, 0).performClick();
        idle(200);
        assertFalse(child(a, PersonListFragment.class).isHidden());
    }

    @Test
    public void j12_guestGetsLoginDialogForOtherTabs() {
        SplashActivity splash = launch();
        // Preview enters as a guest, and a sex must be chosen before the splash asks for
        // MainActivity.
        click(splash.getWindow().getDecorView(), R.id.btn_preview);
        click(waitForTop(splash, com.garmeto.ui.tabcommon.SettingSexFragment.class).getView(), R.id.btn_male);
        // The activity is built from the intent the splash asked to start, so it gets the same
        // extras the app would pass.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
        PersonListFragment people = home(a);
        // A guest sees the login/register action where a logged-in user sees the filter action.
        assertEquals(a.getString(R.string.string_login_register), text(people.getView(), R.id.tv_right));
        card(people, "林晓雨");
        tab(a, 2).performClick();
        idle(200);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.garmeto.widget.LoginRegisterDialog);
        // After the login dialog, the first tab must still be the shown child, so tapping tab 2
        // did not switch tabs.
        assertEquals(0, shell(a).getChildFragmentManager().getFragments().indexOf(first(a)));
    }

    @Test
    public void j12_notificationTapColdStartOpensTheSendersChat() {
        main(VIP, VIP_PW);
        // A dynamic proxy implements IMMessage: getFromAccount answers "1001" and any other call
        // answers the name string.
        IMMessage message = (IMMessage) java.lang.reflect.Proxy.newProxyInstance(IMMessage.class.getClassLoader(),
                new Class<?>[]{IMMessage.class}, (p, m, args) -> m.getName().equals("getFromAccount") ? "1001" : "林晓雨");
        // The extra carries a list of messages under the NIM notification key, shaped as a tapped
        // notification would deliver it.
        Intent tap = new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new java.util.ArrayList<>(java.util.List.of(message)));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The chat is recognised by its "account" argument, which must equal the sender's account.
        waitFor("the chat with 1001", () -> a.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SingleChatFragment && "1001".equals(f.getArguments().getString("account"))));
    }

    static Fragment first(MainActivity a) {
        // The first shown child of the shell, which tells which tab is visible.
        for (Fragment f : shell(a).getChildFragmentManager().getFragments()) if (!f.isHidden()) return f;
        return null;
    }

    @Test
    public void j13_adShowsOnFirstMainScreenAfterLoginAndCloses() {
        MainActivity a = main("13800000001", "lin123456");
        // The ad is pushed onto the activity's own fragment manager after login; its view must
        // exist before its arguments and close button are read.
        waitFor("ad", () -> ad(a) != null && ad(a).getView() != null);
        assertTrue(((com.garmeto.http.entity.AdvertiseDetailBean) ad(a).getArguments().getSerializable("DATA")).getImg().endsWith("ad-1.png"));
        idle(500);
        // The hello page and the ad can come in either order, so the hello page is closed first if
        // it ended up on top.
        if (page(a) instanceof HelloFragment) click(page(a).getView(), R.id.tv_right); // the day's hello page came on top
        assertSame(ad(a), page(a));
        ad(a).getView().findViewById(R.id.iv_close_dialog).performClick();
        waitFor("ad closed", () -> ad(a) == null);
        // the same day without a new login: the server says no more
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        home(again);
        idle(500);
        assertNull(ad(again));
    }

    static AdvertiseFragment ad(MainActivity a) {
        // Searches every top-level fragment, so it finds the ad whether or not it is on top.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof AdvertiseFragment) return (AdvertiseFragment) f;
        return null;
    }

    @Test
    public void j14_dailyHelloSendsToCheckedPeopleOnly() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        waitFor("hello page", () -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HelloFragment && f.getView() != null));
        idle(500);
        if (ad(a) == page(a)) click(ad(a).getView(), R.id.iv_close_dialog); // the day's ad came on top
        HelloFragment hello = waitForPage(a, HelloFragment.class);
        RecyclerView rv = hello.getView().findViewById(R.id.rv_interest);
        waitFor("hello rows", () -> rv.getAdapter().getItemCount() > 2);
        // The adapter's checked list is read directly and later cleared and refilled, which steers
        // what the send button sees.
        java.util.List<String> checked = ((com.garmeto.ui.tabcommon.open.RecommendHelloItemAdapter) rv.getAdapter()).getCheckedItem();
        assertFalse(checked.isEmpty());
        // A row unchecked by hand stays unchecked when it is bound again, as when scrolled back.
        View box = null;
        // Scans the visible rows for the first that has a check box view.
        for (int i = 0; box == null; i++) box = rv.getChildAt(i).findViewById(R.id.view_check);
        int size = checked.size();
        box.performClick();
        // Rebinding every row after the manual uncheck checks that binding keeps it unchecked; the
        // checked count must fall by exactly one.
        rv.getAdapter().notifyDataSetChanged();
        idle(100);
        assertEquals(size - 1, checked.size());
        String keep = checked.get(0);
        // With nothing checked, saying hello must leave the page open; the 900 ms idle gives a
        // send time to happen if it were going to.
        checked.clear();
        click(hello.getView(), R.id.btn_say_hello);
        idle(900);
        assertSame(hello, page(a));
        // With one entry back, the send goes ahead and the page closes.
        checked.add(keep);
        click(hello.getView(), R.id.btn_say_hello);
        waitFor("hello page closed", () -> !(page(a) instanceof HelloFragment));
    }

    @Test
    public void j15_personListShowsOppositeSexCardsAndEndFooter() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        PersonListFragment people = home(a);
        assertEquals(a.getString(R.string.string_filter), text(people.getView(), R.id.tv_right));
        View card = card(people, "林晓雨");
        // The plain account's list must leave out the named user while still showing the other
        // card.
        assertFalse(names(people).contains("赵子轩"));
        assertNotNull(find(card, "林晓雨"));
        // Polled because the end footer only shows once the last page has loaded; end scrolls
        // again on every poll.
        waitFor("end footer", () -> find(end(people), a.getString(R.string.string_end_person)) != null);
        // The card is fetched again because the scroll to the end may have recycled the earlier
        // row view.
        card(people, "林晓雨").performClick();
        PersonDetailFragment d = waitForPage(a, PersonDetailFragment.class);
        waitFor("detail of 1001", () -> text(d.getView(), R.id.tv_user_id).endsWith("1001"));
    }

    /** The certify type of the banner at the adapter position, or -1 for a person. */
    static int banner(PersonListFragment people, int position) {
        com.garmeto.http.entity.PersonMultiData row = (com.garmeto.http.entity.PersonMultiData)
                ((com.garmeto.ui.tab_one.PersonItemAdapter) rows(people).getAdapter()).getData().get(position);
        // Banner rows have type 1 and carry a certify type; any other row gives -1.
        return row.getType() == 1 ? row.getCertifyType() : -1;
    }

    /** 1003 awaits the avatar review and has no ID certification: the photo banner leads page 1, the ID banner page 2. */
    @Test
    public void j15_secondPageAndBanners() {
        MainActivity a = main("13800000003", "wang123456");
        PersonListFragment people = home(a);
        assertEquals(33, banner(people, 0));
        // Each poll scrolls to the end to trigger the next page, until 11 people are loaded.
        waitFor("page 2", () -> { end(people); return names(people).size() == 11; });
        // With the first banner at 0 and page 1's ten people at positions 1 to 10, the banner that
        // leads page 2 lands at 11.
        assertEquals(22, banner(people, 11));
        rows(people).scrollToPosition(0);
        idle(100);
        // Tapping the photo banner opens the user's own picture list.
        rows(people).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForPage(a, com.garmeto.ui.tab_five.MinePictureListFragment.class);
    }

    @Test
    public void j16_filterByKeywordAndVipGate() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        PersonListFragment people = home(a);
        click(people.getView(), R.id.tv_right);
        FilterFragment filter = waitForPage(a, FilterFragment.class);
        com.common.widget.itemview.BaseItemLayout rowsLayout = filter.getView().findViewById(R.id.ll_item);
        // The plain account's form has 14 rows, one more than the VIP form's 13, and row 3 is the
        // plus gate row.
        waitFor("filter rows", () -> rowsLayout.getViewList().size() == 14);
        assertTrue(rowsLayout.getViewList().get(3) instanceof com.garmeto.widget.PlusPermissionView);
        // Row 4 is behind the VIP gate, so tapping it only shows the open-VIP toast.
        rowsLayout.getViewList().get(4).performClick();
        assertEquals(a.getString(R.string.string_open_vip_first), toast());
        ((com.common.widget.itemview.item.CenterEditItem) rowsLayout.getViewList().get(0)).getCenterEditView().setText("王思琪");
        // Row 0 is the keyword field; confirming with a name must leave only that user and switch
        // the top-right label to the filtered text.
        click(filter.getView(), R.id.btn_sure);
        waitFor("filtered", () -> text(people.getView(), R.id.tv_right).equals(a.getString(R.string.string_filtered)));
        waitFor("one card", () -> names(people).equals(java.util.Arrays.asList("王思琪")));
        // A filtered list ends with a clear button in its footer; clearing restores the full list
        // and the plain filter label.
        View clear = end(people).findViewById(R.id.btn_clear);
        clear.performClick();
        waitFor("all again", () -> names(people).contains("林晓雨"));
        assertEquals(a.getString(R.string.string_filter), text(people.getView(), R.id.tv_right));
        // 清空 drops the height chosen before it (150-160 fits only 刘梦洁, 28): ages 30-40 then find 林晓雨 and 王思琪.
        click(people.getView(), R.id.tv_right);
        FilterFragment again = waitForPage(a, FilterFragment.class);
        com.common.widget.itemview.BaseItemLayout form = again.getView().findViewById(R.id.ll_item);
        waitFor("filter rows", () -> form.getViewList().size() == 14);
        // Row 2 gets a value that the form's clear button then wipes before row 1 is set, so the
        // result must depend on row 1 alone.
        form.getViewList().get(2).performClick();
        EditJobTest.choose(30, 9);
        click(again.getView(), R.id.btn_clear);
        form.getViewList().get(1).performClick();
        EditJobTest.choose(12, 9);
        click(again.getView(), R.id.btn_sure);
        waitFor("ages 30-40", () -> names(people).size() == 2 && names(people).containsAll(java.util.Arrays.asList("林晓雨", "王思琪")));
    }

    @Test
    public void j16_vipFilterHasNoPlusRow() {
        MainActivity a = main(VIP, VIP_PW);
        click(home(a).getView(), R.id.tv_right);
        FilterFragment filter = waitForPage(a, FilterFragment.class);
        com.common.widget.itemview.BaseItemLayout rowsLayout = filter.getView().findViewById(R.id.ll_item);
        // The VIP form has 13 rows, and none of them may be the plus gate row.
        waitFor("filter rows", () -> rowsLayout.getViewList().size() == 13);
        for (View row : rowsLayout.getViewList()) assertFalse(row instanceof com.garmeto.widget.PlusPermissionView);
    }

    /** Of the women 1004 sees, only 林晓雨 has the shape 匀称. */
    @Test
    public void j16_vipFiltersByShape() {
        MainActivity a = main(VIP, VIP_PW);
        PersonListFragment people = home(a);
        click(people.getView(), R.id.tv_right);
        FilterFragment filter = waitForPage(a, FilterFragment.class);
        com.common.widget.itemview.BaseItemLayout rowsLayout = filter.getView().findViewById(R.id.ll_item);
        waitFor("filter rows", () -> rowsLayout.getViewList().size() == 13);
        // Row 9 of the VIP form opens the picker that choose(1) answers.
        rowsLayout.getViewList().get(9).performClick();
        EditJobTest.choose(1);
        click(filter.getView(), R.id.btn_sure);
        waitFor("only 匀称", () -> names(people).equals(java.util.Arrays.asList("林晓雨")));
    }

    @Test
    public void j17_followAndUnfollowFromTheList() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        PersonListFragment people = home(a);
        // The text before the tap is the baseline; each wait needs the button enabled again and
        // its text changed, then restored.
        String before = follow(people).getText().toString();
        follow(people).performClick();
        waitFor("follow state flipped", () -> follow(people).isEnabled() && !follow(people).getText().toString().equals(before));
        follow(people).performClick();
        waitFor("follow state back", () -> follow(people).isEnabled() && follow(people).getText().toString().equals(before));
    }

    static TextView follow(PersonListFragment people) {
        // Looked up again on every call because the row can be rebound after each follow request.
        return card(people, "刘梦洁").findViewById(R.id.btn_attention);
    }

    @Test
    public void j18_j19_vipSeesOnlineStateAndSetsReminder() {
        MainActivity a = main(VIP, VIP_PW);
        PersonDetailFragment d = detail(a, "林晓雨");
        assertEquals("ID：1001", text(d.getView(), R.id.tv_user_id));
        // For a VIP, the online row shows a state instead of the prompt text.
        assertNotEquals("查看在线情况", text(d.getView(), R.id.upv_tv_online));
        Switch sw = d.getView().findViewById(R.id.view_switch);
        boolean before = sw.isChecked();
        sw.performClick();
        // The label flips at once on the first tap; the result of the second tap arrives later, so
        // it is polled.
        assertEquals(before ? "未开启" : "已开启", text(d.getView(), R.id.tv_switch_notify));
        sw.performClick();
        waitFor("reminder back", () -> text(d.getView(), R.id.tv_switch_notify).equals(before ? "已开启" : "未开启"));
    }

    /** Back from the profile before its scroll to the top, 800 ms after it loads. */
    @Test
    public void j18_leaveTheProfileRightAfterItLoads() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        // pop comes straight after the profile binds; idling 1000 ms outlasts the 800 ms delayed
        // scroll, which must not bring the page back.
        detail(a, "林晓雨").pop();
        idle(1000);
        assertFalse(page(a) instanceof PersonDetailFragment);
    }

    @Test
    public void j18_j19_nonVipMeetsPlusGateForOnlineStateAndReminder() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        PersonDetailFragment d = detail(a, "林晓雨");
        Switch sw = d.getView().findViewById(R.id.view_switch);
        sw.performClick();
        // For a non-VIP, the switch must not stay on and the plus overlay must be shown.
        assertFalse(sw.isChecked());
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.view_open_plus).getVisibility());
        d.getView().findViewById(R.id.upv_tv_online).performClick();
        // Tapping the online row keeps the prompt text and opens the plus payment page.
        assertEquals("查看在线情况", text(d.getView(), R.id.upv_tv_online));
        waitForPage(a, PlusPayFragment.class);
    }

    /** A pull on 林晓雨's detail binds its label rows again: her books row, without labels, still shows none. */
    @Test
    public void j18_refreshedDetailShowsNoLabelsWhereThereAreNone() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        PersonDetailFragment d = detail(a, "林晓雨");
        RecyclerView labels = d.getView().findViewById(R.id.view_user_label).findViewById(R.id.rv_certify);
        // Six label rows must bind first; the idle lets the delayed scroll finish before the pull.
        waitFor("label rows", () -> labels.getChildCount() == 6);
        idle(1000);
        View page = d.getView().findViewById(R.id.refreshLayout);
        // A pull-to-refresh is synthesised at the horizontal middle: down at y 100, moves every 40
        // px from 140 to 900, then up at 900.
        float x = page.getWidth() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int y = 140; y <= 900; y += 40) page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 900, 0));
        idle(1500);
        // Position 3 is the books row, whose label list must stay GONE after the refresh binds it
        // again.
        View books = labels.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("我喜欢的书和动漫", text(books, R.id.tv_title));
        assertEquals(View.GONE, books.findViewById(R.id.rv_label).getVisibility());
    }

    @Test
    public void j20_j23_sayHelloThenSmsWithinQuota() {
        MainActivity a = main(VIP, VIP_PW);
        PersonDetailFragment d = detail(a, "刘梦洁");
        // btn_two says hello; confirming the "tips" dialog then opens the SMS page.
        click(d.getView(), R.id.btn_two);
        waitFor("hello sent", () -> d.getChildFragmentManager().findFragmentByTag("tips") != null);
        dialogView(d, "tips").findViewById(R.id.btn_submit).performClick();
        DuanXinFragment sms = waitForPage(a, DuanXinFragment.class);
        // Waits until the remaining count is a positive number without a leading zero.
        waitFor("sms count", () -> text(sms.getView(), R.id.tv_left).matches("剩余[1-9]\\d*次"));
        String left = text(sms.getView(), R.id.tv_left);
        type(sms.getView(), R.id.ev_content, "你好");
        sms.getView().findViewById(R.id.btn_send).performClick();
        idle(1000);
        sms.pop();
        idle(300);
        click(d.getView(), R.id.btn_one);
        DuanXinFragment again = waitForPage(a, DuanXinFragment.class);
        // Strips the non-digits from the earlier text, so 剩余5次 gives 5, and the reopened page must
        // then show 剩余4次.
        int n = Integer.parseInt(left.replaceAll("\\D", ""));
        waitFor("one sms used", () -> text(again.getView(), R.id.tv_left).equals("剩余" + (n - 1) + "次"));
    }

    @Test
    public void j23_smsQuotaGateForUserWithoutCredits() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        click(detail(a, "王思琪").getView(), R.id.btn_one);
        DuanXinFragment sms = waitForPage(a, DuanXinFragment.class);
        // This user has no credits, so sending only shows the not-enough toast, and the add-count
        // link opens the SMS payment page.
        waitFor("sms count", () -> text(sms.getView(), R.id.tv_left).equals("剩余0次"));
        type(sms.getView(), R.id.ev_content, "你好");
        sms.getView().findViewById(R.id.btn_send).performClick();
        assertEquals(a.getString(R.string.string_left_count_not_enough), toast());
        click(sms.getView(), R.id.tv_add_count);
        waitForPage(a, com.garmeto.ui.tab_five.mine.DuanXinPayFragment.class);
    }

    @Test
    public void j21_sendLetter() {
        MainActivity a = main(VIP, VIP_PW);
        PersonDetailFragment d = detail(a, "刘梦洁");
        // The letter is sent from the tv_dynamic_num view inside the profile block; only the
        // success toast is checked.
        d.getView().findViewById(R.id.view_user_profile).findViewById(R.id.tv_dynamic_num).performClick();
        waitFor("letter sent", () -> "发送成功".equals(toast()));
    }

    @Test
    public void j22_blockThenUnblock() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        PersonDetailFragment d = detail(a, "刘梦洁");
        // The top-right menu opens a dialog tagged "personDetail", and its entries are found by
        // their text.
        click(d.getView(), R.id.iv_right);
        find(dialogView(d, "personDetail"), a.getString(R.string.string_defriend)).performClick();
        waitFor("blocked", () -> "加入成功".equals(toast()));
        idle(900); // past the menu button's double-tap guard
        click(d.getView(), R.id.iv_right);
        find(dialogView(d, "personDetail"), a.getString(R.string.string_remove_defriend)).performClick();
        idle(1000);
        click(d.getView(), R.id.iv_right);
        // After unblocking, the menu must offer block again, so both requests must have taken
        // effect.
        assertNotNull(find(dialogView(d, "personDetail"), a.getString(R.string.string_defriend)));
    }

    /** J18 to J40: in another user's album (no add cell) the last photo, too, opens the viewer zooming from its cell. */
    @Test
    public void j18_j40_otherUsersAlbumOpensItsLastPhoto() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        PersonDetailFragment d = detail(a, "林晓雨");
        RecyclerView strip = d.getView().findViewById(R.id.upv_rv_picture);
        waitFor("album strip", () -> strip.getChildCount() > 0);
        strip.getChildAt(0).performClick();
        RecyclerView grid = waitForPage(a, MinePictureListFragment.class).getView().findViewById(R.id.recyclerView);
        // Position 3 is the last cell; with no add cell in another user's album, it is a photo and
        // opens the viewer.
        waitFor("her photos", () -> grid.findViewHolderForAdapterPosition(3) != null);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImagePagerActivity.class.getName(), viewer.intent.getComponent().getClassName());
        // The viewer is started for a result with an options bundle, the zoom from the tapped
        // cell.
        assertNotNull(viewer.options);
    }

    @Test
    public void j24_oneUsersDynamics() {
        MainActivity a = main(PLAIN, PLAIN_PW);
        PersonDetailFragment d = detail(a, "林晓雨");
        // The dynamics block only becomes visible once the profile has dynamics; the list it opens
        // must hold at least two.
        waitFor("dynamics block", () -> d.getView().findViewById(R.id.view_user_dynamic).getVisibility() == View.VISIBLE);
        d.getView().findViewById(R.id.view_user_dynamic).performClick();
        UserDynamicListFragment list = waitForPage(a, UserDynamicListFragment.class);
        RecyclerView rv = list.getView().findViewById(R.id.recyclerView);
        waitFor("dynamics", () -> rv.getAdapter().getItemCount() >= 2);
    }
}
