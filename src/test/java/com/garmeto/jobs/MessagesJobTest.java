package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.SPUtils;
import com.garmeto.AppTestBase;
import com.garmeto.MainActivity;
import com.garmeto.MainFragment;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.ui.tab_four.ConversationFragment;
import com.garmeto.ui.tab_four.SingleChatFragment;
import com.garmeto.ui.tab_four.SystemListFragment;
import com.garmeto.ui.tab_five.mine.PlusPayFragment;
import com.garmeto.ui.tabcommon.CreateReportFragment;
import com.garmeto.ui.tab_one.PersonDetailFragment;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.garmeto.ui.tabcommon.login_register_forget.LoginFragment;
import com.garmeto.ui.tabcommon.open.AdvertiseFragment;
import com.garmeto.widget.bottomview.BottomBar;
import com.leo.netease.NimAccountSDK;
import com.leo.netease.NimMessageSDK;
import com.leo.netease.module.MultiTypeIMMessage;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J35-J38: tab 4, the conversation list, a chat, the reminders and the system notices. */
public class MessagesJobTest extends AppTestBase {

    MainActivity main;

    /** The IM stand-in lives as long as the JVM: each test starts logged out of it with no messages, as a new device. */
    @Before
    public void freshIm() {
        // The framework's clock (DateUtils.isToday) reads Robolectric's, which starts in 1970; the app's timestamps
        // read the real one. The device shows today's date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        NimAccountSDK.logout();
        NimMessageSDK.clear(true);
    }

    /** Logs in through the login screen, starts the main screen it asks for and closes the day's advert. */
    MainFragment login(String phone, String password) {
        // The day's recommended-hello screen counts as seen, so it does not cover the tabs.
        SPUtils.INSTANCE.setShareString(SPUtils.SHOW_RECOMMENT_HELLO, System.currentTimeMillis() + "," + phone);
        SplashActivity activity = launch();
        click(activity.getWindow().getDecorView(), R.id.btn_login);
        LoginFragment login = waitForTop(activity, LoginFragment.class);
        type(login.getView(), R.id.et_phone, phone);
        type(login.getView(), R.id.et_password, password);
        click(login.getView(), R.id.btn_login);
        Intent[] started = new Intent[1];
        waitFor("MainActivity", () -> (started[0] = nextStarted(activity)) != null);
        main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        waitFor("the unread state", () -> DataCenter.instance.getNewMessageData() != null);
        Fragment ad = main.getSupportFragmentManager().findFragmentByTag(AdvertiseFragment.class.getName());
        if (ad != null) click(ad.getView(), R.id.iv_close_dialog);
        idle(300);
        return (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
    }

    /** Goes back as the user does until the tabs show again. */
    void backToTabs() {
        while (main.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            main.onBackPressed();
            idle(300);
        }
    }

    static ConversationFragment tabFour(MainFragment mainFragment) {
        BottomBar bar = mainFragment.getView().findViewById(R.id.bottomBar);
        bar.getChildAt(MainFragment.FOUR).performClick();
        ConversationFragment conv = (ConversationFragment) mainFragment.getChildFragmentManager()
                .findFragmentByTag(ConversationFragment.class.getName());
        waitFor("the service row", () -> rowCount(list(conv)) >= 2 && row(list(conv), 1) != null);
        return conv;
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of the adapter position (headers count), once laid out. */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The first view under root showing exactly this text. */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static EditText editText(View root) {
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens a person's profile as tab 1 does and taps its chat button. */
    SingleChatFragment chatFromProfile(MainFragment mainFragment, String uid) {
        mainFragment.start(PersonDetailFragment.Companion.instance(uid));
        PersonDetailFragment detail = waitForTop(main, PersonDetailFragment.class);
        waitFor("the profile", () -> !text(detail.getView(), R.id.tv_user_id).isEmpty());
        idle(900);
        click(detail.getView(), R.id.btn_three);
        SingleChatFragment chat = waitForTop(main, SingleChatFragment.class);
        idle(500);
        return chat;
    }

    static void send(SingleChatFragment chat, String words) {
        View menu = chat.getView().findViewById(R.id.input_menu);
        editText(menu).setText(words);
        byText(menu, "发送").performClick();
        idle(200);
    }

    @SuppressWarnings("unchecked")
    static java.util.List<MultiTypeIMMessage> messages(SingleChatFragment chat) {
        return ((BaseQuickAdapter<MultiTypeIMMessage, ?>) list(chat).getAdapter()).getData();
    }

    /** Runs the action and returns what the in-process server logged meanwhile (one line a request). */
    static String serverLog(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    static boolean badgeShown(MainFragment mainFragment) {
        BottomBar bar = mainFragment.getView().findViewById(R.id.bottomBar);
        try {
            Field count = bar.getItem(MainFragment.FOUR).getClass().getDeclaredField("mTvCount");
            count.setAccessible(true);
            return ((View) count.get(bar.getItem(MainFragment.FOUR))).getVisibility() == View.VISIBLE;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the link of a text row whose words are shown. */
    static void tapLink(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(words);
        ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
        assertEquals(words, 1, spans.length);
        spans[0].onClick(view);
        idle(300);
    }

    /** Leaves the PLUS page once its answer is shown (its banner starts playing 200 ms later). */
    static void leave(PlusPayFragment plus) {
        waitFor("the PLUS page", () -> !text(plus.getView(), R.id.tv_safety).isEmpty());
        idle(400);
        plus.pop();
    }

    @Test
    public void conversationListShowsServiceRowThenChats() {
        MainFragment mainFragment = login("13800000004", "zhao123456");
        ConversationFragment conv = tabFour(mainFragment);
        assertEquals("在线客服", text(row(list(conv), 1), R.id.tv_name));

        SingleChatFragment chat = chatFromProfile(mainFragment, "1001");
        send(chat, "周末好");
        backToTabs();
        waitFor("the new conversation row", () -> row(list(conv), 2) != null);
        assertEquals("周末好", text(row(list(conv), 2), R.id.tv_describe));
        assertEquals("u1001", text(row(list(conv), 2), R.id.tv_name));

        click(row(list(conv), 2), R.id.item_parent);
        SingleChatFragment again = waitForTop(main, SingleChatFragment.class);
        waitFor("the history", () -> messages(again).size() == 1);
        assertEquals("周末好", messages(again).get(0).mIMMessage.getContent());
    }

    @Test
    public void openingNoticesClearsTheBadgeAndDots() {
        MainFragment mainFragment = login("13800000003", "wang123456");
        ConversationFragment conv = tabFour(mainFragment);
        View header = row(list(conv), 0);
        assertTrue(badgeShown(mainFragment));
        assertEquals(View.VISIBLE, header.findViewById(R.id.view_system_dot).getVisibility());
        assertEquals("你提交的实名认证未通过：手持照片不清晰", text(header, R.id.tv_system_content));

        String log = serverLog(() -> {
            click(header, R.id.ll_system);
            waitForTop(main, SystemListFragment.class);
            idle(500);
        });
        assertTrue(log, log.contains("Member/alreadyread uid=1003 -> 1"));
        assertTrue(!badgeShown(mainFragment));
        assertEquals(View.GONE, header.findViewById(R.id.view_system_dot).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.view_remind_dot).getVisibility());
    }

    @Test
    public void chatWithRobotPeerAsksUidPostsChatAndOffersMenu() {
        MainFragment mainFragment = login("13800000004", "zhao123456");
        SingleChatFragment chat = chatFromProfile(mainFragment, "1005");
        String log = serverLog(() -> {
            send(chat, "你好呀");
            waitFor("the sent text", () -> messages(chat).size() == 1 && messages(chat).get(0).mIMMessage.getStatus() == MsgStatusEnum.success);
            idle(800);
        });
        assertTrue(log, log.contains("Member/chat uid=1004 -> 1"));

        click(chat.getView(), R.id.iv_right);
        View menu = ((DialogFragment) chat.getChildFragmentManager().findFragmentByTag("chat")).getView();
        byText(menu, "查看TA的主页").performClick();
        PersonDetailFragment profile = waitForTop(main, PersonDetailFragment.class);
        assertEquals("1005", profile.getArguments().getString(PersonDetailFragment.EXTRA_DATA));
        // The profile scrolls to its top 800 ms after its answer; leaving earlier would outrun it.
        waitFor("the profile", () -> !text(profile.getView(), R.id.tv_user_id).isEmpty());
        idle(900);
        profile.pop();
        waitForTop(main, SingleChatFragment.class);
        click(chat.getView(), R.id.iv_right);
        menu = ((DialogFragment) chat.getChildFragmentManager().findFragmentByTag("chat")).getView();
        byText(menu, "举报").performClick();
        waitForTop(main, CreateReportFragment.class);
    }

    @Test
    public void nonVipSendsOneMessageADayButServiceIsFree() {
        MainFragment mainFragment = login("13800000002", "chen123456");
        SingleChatFragment chat = chatFromProfile(mainFragment, "1001");
        String log = serverLog(() -> {
            send(chat, "第一句");
            send(chat, "第二句");
            send(chat, "第三句");
            idle(500);
        });
        assertTrue(log, !log.contains("Member/chat"));
        assertEquals(2, messages(chat).size());
        assertEquals(MsgStatusEnum.success, messages(chat).get(0).mIMMessage.getStatus());
        assertEquals("普通会员只能发送一次新消息，您的份额已用完", messages(chat).get(1).mIMMessage.getContent());
        waitFor("the tip row", () -> row(list(chat), 1) != null);
        tapLink(row(list(chat), 1).findViewById(R.id.tvNotification), "点击开通享无限畅聊，脱单指日可待");
        leave(waitForTop(main, PlusPayFragment.class));
        backToTabs();

        ConversationFragment conv = tabFour(mainFragment);
        click(row(list(conv), 1), R.id.item_parent);
        SingleChatFragment service = waitForTop(main, SingleChatFragment.class);
        assertEquals(View.GONE, service.getView().findViewById(R.id.iv_right).getVisibility());
        send(service, "在吗");
        send(service, "有问题");
        waitFor("both sent", () -> messages(service).size() == 2 && messages(service).get(1).mIMMessage.getStatus() == MsgStatusEnum.success);
    }
}
