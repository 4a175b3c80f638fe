/*
 * Covers the messages tab and the chat screen: logging in, reaching tab four, opening chats from
 * profiles, and checking what the app sends, shows and blocks. Each test begins with login, which
 * stores the started MainActivity in main. It then reaches a screen through tabFour,
 * chatFromProfile or reminds, and finds rows, texts and edit fields with static helpers that walk
 * the view tree. serverLog captures System.out while an action runs, so a test can check which
 * requests the in-process server logged. freshIm runs before and after every test, resetting the
 * IM SDK's login and messages and aligning Robolectric's clock with the real one.
 */
package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.SPUtils;
import com.garmeto.AppTestBase;
import com.garmeto.MainActivity;
import com.garmeto.MainFragment;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.ui.tab_four.ConversationFragment;
import com.garmeto.http.entity.RemindListData;
import com.garmeto.http.entity.SystemListData;
import com.garmeto.ui.tab_four.RemindListFragment;
import com.garmeto.ui.tab_four.SingleChatFragment;
import com.garmeto.ui.tab_three.DynamicDetailFragment;
import com.garmeto.ui.tab_five.edit.EditInfoFragment;
import com.garmeto.ui.tab_four.SystemListFragment;
import com.garmeto.ui.tab_five.mine.PlusPayFragment;
import com.garmeto.ui.tabcommon.CreateReportFragment;
import com.garmeto.ui.tab_one.PersonDetailFragment;
import com.garmeto.ui.tabcommon.open.AdvertiseFragment;
import com.garmeto.widget.bottomview.BottomBar;
import com.leo.netease.NimAccountSDK;
import com.leo.netease.NimMessageSDK;
import com.leo.netease.module.MultiTypeIMMessage;
import com.matisse.MatisseActivity;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J35-J38: tab 4, the conversation list, a chat, the reminders and the system notices. */
public class MessagesJobTest extends AppTestBase {

    /**
     * Set by login and read by every helper that waits for the top fragment or goes back; it stays
     * null until login runs.
     */
    MainActivity main;

    /** The IM stand-in lives as long as the JVM: each test starts logged out of it with no messages, as a new device. */
    @Before
    public void freshIm() {
        // The framework's clock (DateUtils.isToday) reads Robolectric's, which starts in 1970; the app's timestamps
        // read the real one. The device shows today's date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Logging out and clearing run before each test, so messages from a previous test cannot
        // show up in this one's chats.
        NimAccountSDK.logout();
        NimMessageSDK.clear(true);
    }

    /** Leaves logged out of the IM stand-in too, as the next test (of any class) expects. */
    @After
    public void logOutOfIm() {
        // Reusing freshIm leaves the SDK, and the synced clock, as the next test's freshIm expects
        // to find them.
        freshIm();
    }

    /** Logs in through the login screen, starts the main screen it asks for and closes the day's advert. */
    MainFragment login(String phone, String password) {
        // The day's recommended-hello screen counts as seen, so it does not cover the tabs.
        SPUtils.INSTANCE.setShareString(SPUtils.SHOW_RECOMMENT_HELLO, System.currentTimeMillis() + "," + phone);
        // Stored before the waits, since every later helper reaches the fragments through main.
        main = loginToMain(phone, password);
        // The unread state arrives after login; waiting for it keeps badge and dot checks from
        // reading an empty state.
        waitFor("the unread state", () -> DataCenter.instance.getNewMessageData() != null);
        // The advert is looked up under its class name as tag and may be absent, in which case
        // nothing is closed.
        Fragment ad = main.getSupportFragmentManager().findFragmentByTag(AdvertiseFragment.class.getName());
        if (ad != null) click(ad.getView(), R.id.iv_close_dialog);
        idle(300);
        // Returns null if no fragment carries this tag yet, and callers would then fail at their
        // first view lookup.
        return (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
    }

    /** Goes back as the user does until the tabs show again. */
    void backToTabs() {
        // One back stack entry is left for the tabs screen. Each back is followed by 300 ms of
        // idle time, so the transaction is done before the count is read again.
        while (main.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            main.onBackPressed();
            idle(300);
        }
    }

    static ConversationFragment tabFour(MainFragment mainFragment) {
        BottomBar bar = mainFragment.getView().findViewById(R.id.bottomBar);
        // MainFragment.FOUR is the bar index of the messages tab.
        bar.getChildAt(MainFragment.FOUR).performClick();
        ConversationFragment conv = (ConversationFragment) mainFragment.getChildFragmentManager()
                .findFragmentByTag(ConversationFragment.class.getName());
        // Row 0 is the header holding the system and reminder entries, and row 1 is the service
        // row, so two rows must exist and row 1 must be laid out.
        waitFor("the service row", () -> rowCount(list(conv)) >= 2 && row(list(conv), 1) != null);
        return conv;
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    /**
     * A list with no adapter yet counts as empty, so waits can poll it before data arrives.
     */
    static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of the adapter position (headers count), once laid out. */
    static View row(RecyclerView list, int position) {
        // Gives null while the position is not laid out; unlike showRow it does not scroll, so
        // callers wrap it in waitFor.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The first view under root showing exactly this text. */
    static View byText(View root, String text) {
        // Depth first, the first match in child order wins, and the text must match in full.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * send types into whatever this finds first in the input menu.
     */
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
        // The profile is started straight on the main fragment with the uid, then awaited on top.
        mainFragment.start(PersonDetailFragment.Companion.instance(uid));
        PersonDetailFragment detail = waitForTop(main, PersonDetailFragment.class);
        // An empty user id text means the profile's answer is not bound yet.
        waitFor("the profile", () -> !text(detail.getView(), R.id.tv_user_id).isEmpty());
        // The same 900 ms pause the robot test uses before it leaves a profile.
        idle(900);
        click(detail.getView(), R.id.btn_three);
        SingleChatFragment chat = waitForTop(main, SingleChatFragment.class);
        idle(500);
        return chat;
    }

    static void send(SingleChatFragment chat, String words) {
        View menu = chat.getView().findViewById(R.id.input_menu);
        // The text is set directly and the button labelled 发送 is tapped. The 200 ms of idle time
        // lets the send's callbacks run before the next call.
        editText(menu).setText(words);
        byText(menu, "发送").performClick();
        idle(200);
    }

    static List<MultiTypeIMMessage> messages(SingleChatFragment chat) {
        return data(chat);
    }

    /** Runs the action and returns what the in-process server logged meanwhile (one line a request). */
    static String serverLog(Runnable action) {
        // The old stream is kept so finally can restore it even if the action throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        // Decoded with the platform charset, so the request lines can be searched with contains.
        return log.toString();
    }

    static boolean badgeShown(MainFragment mainFragment) {
        BottomBar bar = mainFragment.getView().findViewById(R.id.bottomBar);
        try {
            // The item's count view is the private field mTvCount, read by reflection.
            Field count = bar.getItem(MainFragment.FOUR).getClass().getDeclaredField("mTvCount");
            count.setAccessible(true);
            return ((View) count.get(bar.getItem(MainFragment.FOUR))).getVisibility() == View.VISIBLE;
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Taps the link of a text row whose words are shown. */
    static void tapLink(TextView view, String words) {
        // The cast throws if the view holds plain text without spans.
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(words);
        ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
        // Exactly one clickable span must cover the words; if not, the assertion message names
        // them.
        assertEquals(words, 1, spans.length);
        // onClick is called directly, as a tap on the link would, without touch events.
        spans[0].onClick(view);
        idle(300);
    }

    /** Leaves the PLUS page once its answer is shown (its banner starts playing 200 ms later). */
    static void leave(PlusPayFragment plus) {
        // An empty safety text means the PLUS answer is not bound yet.
        waitFor("the PLUS page", () -> !text(plus.getView(), R.id.tv_safety).isEmpty());
        idle(400);
        plus.pop();
    }

    @Test
    public void conversationListShowsServiceRowThenChats() {
        MainFragment mainFragment = login("13800000004", "zhao123456");
        ConversationFragment conv = tabFour(mainFragment);
        // Row 1 holds the service entry, ahead of any chat.
        assertEquals("在线客服", text(row(list(conv), 1), R.id.tv_name));

        SingleChatFragment chat = chatFromProfile(mainFragment, "1001");
        send(chat, "周末好");
        backToTabs();
        // The new conversation appears at row 2, after the header and the service row.
        waitFor("the new conversation row", () -> row(list(conv), 2) != null);
        assertEquals("周末好", text(row(list(conv), 2), R.id.tv_describe));
        assertEquals("u1001", text(row(list(conv), 2), R.id.tv_name));

        click(row(list(conv), 2), R.id.item_parent);
        SingleChatFragment again = waitForTop(main, SingleChatFragment.class);
        // Reopening the conversation loads exactly the one message sent before.
        waitFor("the history", () -> messages(again).size() == 1);
        assertEquals("周末好", messages(again).get(0).mIMMessage.getContent());
        backToTabs();
        click(row(list(conv), 2), R.id.btn_delete);
        // With the chat deleted, the header and the service row remain, hence two.
        assertEquals(2, rowCount(list(conv)));
    }

    @Test
    public void openingNoticesClearsTheBadgeAndDots() {
        // This user starts with unread system notices, so the badge and the system dot show before
        // anything is opened.
        MainFragment mainFragment = login("13800000003", "wang123456");
        ConversationFragment conv = tabFour(mainFragment);
        View header = row(list(conv), 0);
        assertTrue(badgeShown(mainFragment));
        assertEquals(View.VISIBLE, header.findViewById(R.id.view_system_dot).getVisibility());
        assertEquals("你提交的实名认证未通过：手持照片不清晰", text(header, R.id.tv_system_content));

        // The log covers only the opening of the notices, so the read request checked below is the
        // one made on the way in.
        String log = serverLog(() -> {
            click(header, R.id.ll_system);
            waitForTop(main, SystemListFragment.class);
            idle(500);
        });
        // The whole log is the assertion message, printed on failure.
        assertTrue(log, log.contains("Member/alreadyread uid=1003 -> 1"));
        SystemListFragment notices = waitForTop(main, SystemListFragment.class);
        // Marked read on the way in, the notices show no unread dot.
        waitFor("the first notice", () -> row(list(notices), 0) != null);
        assertEquals(View.GONE, row(list(notices), 0).findViewById(R.id.tv_msg).getVisibility());
        // After the read request, the tab badge and both header dots are cleared.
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
            // Waits for the one message to reach success, then 800 ms more so the requests it
            // causes still land in the log.
            waitFor("the sent text", () -> messages(chat).size() == 1 && messages(chat).get(0).mIMMessage.getStatus() == MsgStatusEnum.success);
            idle(800);
        });
        // The logged uid is the sender's, 1004, not the peer's 1005.
        assertTrue(log, log.contains("Member/chat uid=1004 -> 1"));

        click(chat.getView(), R.id.iv_right);
        // The menu is a DialogFragment in the chat's child manager under the tag chat.
        View menu = ((DialogFragment) chat.getChildFragmentManager().findFragmentByTag("chat")).getView();
        byText(menu, "查看TA的主页").performClick();
        PersonDetailFragment profile = waitForTop(main, PersonDetailFragment.class);
        // The profile opens for the peer's uid, passed under EXTRA_DATA.
        assertEquals("1005", profile.getArguments().getString(PersonDetailFragment.EXTRA_DATA));
        // The profile scrolls to its top 800 ms after its answer; leaving earlier would outrun it.
        waitFor("the profile", () -> !text(profile.getView(), R.id.tv_user_id).isEmpty());
        idle(900);
        profile.pop();
        waitForTop(main, SingleChatFragment.class);
        click(chat.getView(), R.id.iv_right);
        // Fetched again, since the menu was opened anew.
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
        // None of the three sends makes the chat request that the robot peer test sees.
        assertTrue(log, !log.contains("Member/chat"));
        // The first send succeeds and a tip row takes the second's place; the third adds nothing,
        // so the list holds two.
        assertEquals(2, messages(chat).size());
        assertEquals(MsgStatusEnum.success, messages(chat).get(0).mIMMessage.getStatus());
        assertEquals("普通会员只能发送一次新消息，您的份额已用完", messages(chat).get(1).mIMMessage.getContent());
        waitFor("the tip row", () -> row(list(chat), 1) != null);
        // The tip's link leads to the PLUS page.
        tapLink(row(list(chat), 1).findViewById(R.id.tvNotification), "点击开通享无限畅聊，脱单指日可待");
        leave(waitForTop(main, PlusPayFragment.class));
        backToTabs();

        ConversationFragment conv = tabFour(mainFragment);
        click(row(list(conv), 1), R.id.item_parent);
        SingleChatFragment service = waitForTop(main, SingleChatFragment.class);
        // The service chat hides the menu button, so it offers no profile or report.
        assertEquals(View.GONE, service.getView().findViewById(R.id.iv_right).getVisibility());
        send(service, "在吗");
        send(service, "有问题");
        // Two sends in a row both succeed here, so the one-message limit does not hold for the
        // service.
        waitFor("both sent", () -> messages(service).size() == 2 && messages(service).get(1).mIMMessage.getStatus() == MsgStatusEnum.success);
    }

    @Test
    public void chatSendsAPictureFromTheAlbumAndAVoiceClip() throws Exception {
        // A real PNG in the public pictures folder gives the album picker an item to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // 8 by 8 pixels, all red; PNG is lossless, so the quality of 100 is ignored.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "chat_red.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting storage, camera and audio up front keeps permission prompts from stopping the
        // picker and the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainFragment mainFragment = login("13800000004", "zhao123456");
        SingleChatFragment chat = chatFromProfile(mainFragment, "1001");
        View menu = chat.getView().findViewById(R.id.input_menu);
        send(chat, "给你看张照片");
        byText(menu, "更多").performClick();
        byText(menu, "从相册选择").performClick();
        // The album entry starts the picker; its intent is taken and used to build the picker by
        // hand.
        Intent pick = nextStarted(main);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        View content = picker.findViewById(android.R.id.content);
        // The grid is the second child of the content's first child, so a layout change there
        // breaks this lookup.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(1);
        // Position 0 is the first item in the grid, where the picture written above is expected.
        grid.performItemClick(null, 0, 0);
        byText(content, "完成(1/1)").performClick();
        // The picker's result is delivered to main under the original intent, as if the picker had
        // finished.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor("the picture sent", () -> messages(chat).size() == 2
                && messages(chat).get(1).mIMMessage.getStatus() == MsgStatusEnum.success);
        assertTrue(messages(chat).get(1).mIMMessage.getAttachment() instanceof ImageAttachment);
        // The viewer holds only the pictures: this one is its first, though the text comes before it.
        waitFor("the picture row", () -> row(list(chat), 1) != null);
        row(list(chat), 1).findViewById(R.id.bivPic).performClick();
        Intent viewer = nextStarted(main);
        // The viewer gets one url and starts at index 0.
        assertEquals(1, viewer.getStringArrayListExtra("image_urls").size());
        assertEquals(0, viewer.getIntExtra("image_position", -1));

        // Robolectric's recorder writes no file, so the clip is shown but its sending fails.
        byText(menu, "语音").performClick();
        View speak = byText(menu, "按住说话");
        // Down, 1300 ms of idle time, then up at the same point imitate holding the button.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(1300);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor("the voice row", () -> messages(chat).size() == 3);
        assertEquals(34, messages(chat).get(2).getItemType());
    }

    /** Scrolls the list to the adapter position and returns its row once laid out. */
    static View showRow(RecyclerView list, int position) {
        // Scrolls first, because row gives null for positions not laid out.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> row(list, position) != null);
        return row(list, position);
    }

    /**
     * Unchecked: the caller's T must match the adapter's item type, or the mismatch only surfaces
     * when items are read.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> data(Fragment f) {
        return ((BaseQuickAdapter<T, ?>) list(f).getAdapter()).getData();
    }

    RemindListFragment reminds(MainFragment mainFragment) {
        click(row(list(tabFour(mainFragment)), 0), R.id.ll_remind);
        RemindListFragment reminds = waitForTop(main, RemindListFragment.class);
        // Waits for at least one reminder before any caller reads data.
        waitFor("the reminders", () -> !data(reminds).isEmpty());
        return reminds;
    }

    static int firstOf(List<RemindListData> reminds, String cate) {
        for (int i = 0; i < reminds.size(); i++) {
            // Takes the first reminder of the category that has a non-empty dyid; rows with an
            // empty one are skipped.
            if (reminds.get(i).getCate().equals(cate) && !reminds.get(i).getDyid().isEmpty()) return i;
        }
        // No match fails the test instead of returning -1.
        throw new AssertionError("no reminder of cate " + cate);
    }

    @Test
    public void remindersOpenProfilesAndDynamicsForVip() {
        RemindListFragment reminds = reminds(login("13800000001", "lin123456"));
        List<RemindListData> data = data(reminds);
        int viewed = firstOf(data, "4");
        View row = showRow(list(reminds), viewed);
        // For this user the category 4 row shows no lock, and tapping it opens the profile of the
        // reminder's uid.
        assertTrue(row.findViewById(R.id.btn_lock).getVisibility() != View.VISIBLE);
        row.performClick();
        PersonDetailFragment profile = waitForTop(main, PersonDetailFragment.class);
        assertEquals(data.get(viewed).getUid(), profile.getArguments().getString(PersonDetailFragment.EXTRA_DATA));
        waitFor("the profile", () -> !text(profile.getView(), R.id.tv_user_id).isEmpty());
        idle(900);
        profile.pop();
        waitForTop(main, RemindListFragment.class);

        // The first category 1 row with a dyid opens a dynamic detail.
        showRow(list(reminds), firstOf(data, "1")).performClick();
        DynamicDetailFragment detail = waitForTop(main, DynamicDetailFragment.class);
        // Opened by its id alone, the detail still knows the dynamic is mine: its menu offers delete.
        idle(1500);
        click(detail.getView(), R.id.iv_right);
        // The menu is a child fragment tagged problem, and its view comes later than the fragment,
        // hence both checks.
        waitFor("the menu", () -> detail.getChildFragmentManager().findFragmentByTag("problem") != null
                && detail.getChildFragmentManager().findFragmentByTag("problem").getView() != null);
        assertTrue(byText(detail.getChildFragmentManager().findFragmentByTag("problem").getView(), "删除") != null);
    }

    @Test
    public void lockedReminderSendsNonVipToPlus() {
        RemindListFragment reminds = reminds(login("13800000005", "liu123456"));
        View row = showRow(list(reminds), firstOf(data(reminds), "4"));
        // For this user the same kind of row shows the lock.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_lock).getVisibility());
        row.performClick();
        leave(waitForTop(main, PlusPayFragment.class));
        waitForTop(main, RemindListFragment.class);
        // The row view kept from before is used again; tapping its lock also leads to PLUS.
        click(row, R.id.btn_lock);
        waitForTop(main, PlusPayFragment.class);
    }

    @Test
    public void systemNoticesLinkToTheirPages() {
        MainFragment mainFragment = login("13800000001", "lin123456");
        click(row(list(tabFour(mainFragment)), 0), R.id.ll_system);
        SystemListFragment notices = waitForTop(main, SystemListFragment.class);
        waitFor("the notices", () -> !data(notices).isEmpty());
        List<SystemListData> data = data(notices);
        // Each index keeps the last notice whose content starts with its prefix.
        int plus = -1, welcome = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getContent().startsWith("Plus会员开通成功")) plus = i;
            if (data.get(i).getContent().startsWith("欢迎加入")) welcome = i;
        }
        TextView text = showRow(list(notices), plus).findViewById(R.id.tv_name);
        // The notice shows its message, a blank line, then the link words.
        assertTrue(text.getText().toString().startsWith("Plus会员开通成功，快去看看专属特权吧\n\n查看特权"));
        tapLink(text, "查看特权");
        leave(waitForTop(main, PlusPayFragment.class));
        waitForTop(main, SystemListFragment.class);
        // The welcome notice's link leads to editing the profile.
        tapLink(showRow(list(notices), welcome).findViewById(R.id.tv_name), "完善资料");
        waitForTop(main, EditInfoFragment.class);
    }
}
