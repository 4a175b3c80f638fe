/*
 * Drives the second bottom tab after a seed user logs in, and checks where each Found row leads
 * and what three of those screens do. Each test begins with foundList, which logs in, switches to
 * tab index 1 and waits for six rows. openItem then taps a row by its adapter position and waits,
 * through opened, until the target fragment shows. Positions are fixed: the first test pairs
 * positions 0 to 5 with six screens, and the other tests reach the dynamic at 2, the cards at 4
 * and the topic at 5.
 */
package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.common.listener.OnOnceClickListener;
import com.garmeto.R;
import com.garmeto.ui.tab_five.mine.PlusPayFragment;
import com.garmeto.ui.tab_four.SingleChatFragment;
import com.garmeto.ui.tab_one.PersonDetailFragment;
import com.garmeto.ui.tab_three.DynamicDetailFragment;
import com.garmeto.ui.tabcommon.BaseUrlFragment;
import com.garmeto.ui.tabcommon.CreateDynamicFragment;
import com.garmeto.ui.tab_two.CurrentRecommendSwipeFragment;
import com.garmeto.ui.tab_two.FoundFragment;
import com.garmeto.ui.tab_two.TopicListFragment;

import org.junit.Test;

/** J25-J27: tab 2, the Found list, today's recommendation cards and a topic. */
public class FoundJobTest extends MainTabsTestBase {

    /**
     * Logs in as the same seed user every time and waits for at least six rows, the count the
     * first test asserts exactly; tab takes a 0-based index, so 1 is the second tab.
     */
    private RecyclerView foundList() {
        login("13800000002", "chen123456");
        FoundFragment found = tab(1, FoundFragment.class);
        return rows(found.getView(), R.id.recyclerView, 6);
    }

    /** Taps the Found item at the position and waits for the screen it leads to. */
    private <T extends Fragment> T openItem(RecyclerView list, int position, Class<T> cls) {
        // A childId of 0 makes tapRow tap the whole row rather than a child view, and tapRow
        // scrolls the position into view first, so rows below the fold work too.
        tapRow(list, position, 0);
        return opened(cls);
    }

    @Test
    public void foundListOpensTheScreenOfEachItemType() {
        RecyclerView list = foundList();
        assertEquals(6, list.getAdapter().getItemCount());
        // Order matters: entry i must be the screen that the Found row at adapter position i
        // opens, because the loop pairs them by index.
        Class<?>[] screens = {BaseUrlFragment.class, PersonDetailFragment.class, DynamicDetailFragment.class,
                PlusPayFragment.class, CurrentRecommendSwipeFragment.class, TopicListFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass narrows Class<?> to a Fragment subclass so it fits openItem's bound; it
            // would throw ClassCastException for a non-Fragment entry.
            openItem(list, i, screens[i].asSubclass(Fragment.class));
            idle(2500); // its answer is in and bound before back (PersonDetail scrolls 800 ms after binding)
            main.onBackPressed();
            // Each pass waits until the main fragment is visible again, so every iteration taps
            // the list from the same screen.
            waitFor("back on the tabs", () -> !mainFragment.isHidden());
        }
    }

    /** The dynamic item opens the detail by id alone; its follow button still follows the author and back. */
    @Test
    public void dynamicOpenedByIdFollowsItsAuthor() {
        DynamicDetailFragment detail = openItem(foundList(), 2, DynamicDetailFragment.class);
        RecyclerView comments = detail.getView().findViewById(R.id.recyclerView);
        waitFor("the detail", () -> withText(comments, "自驾去了千岛湖") != null);
        // Row 0 of the detail's list carries the follow button; its label is captured so the
        // checks compare against it instead of a fixed text.
        String before = text(row(comments, 0), R.id.btn_attention);
        click(row(comments, 0), R.id.btn_attention);
        waitFor("follow flipped", () -> !before.equals(text(row(comments, 0), R.id.btn_attention)));
        // Waiting OnOnceClickListener's minimum interval keeps the second click from being dropped
        // as a repeat of the first.
        idle(OnOnceClickListener.MIN_CLICK_INTERVAL);
        click(row(comments, 0), R.id.btn_attention);
        waitFor("follow back", () -> before.equals(text(row(comments, 0), R.id.btn_attention)));
    }

    @Test
    public void recommendationCardsSkipHelloAndChat() {
        CurrentRecommendSwipeFragment cards = openItem(foundList(), 4, CurrentRecommendSwipeFragment.class);
        // Two cards are awaited so that one is still there after the skip, for the hello and chat
        // buttons below.
        RecyclerView deck = rows(cards.getView(), R.id.recyclerView, 2);
        int before = deck.getAdapter().getItemCount();
        click(cards.getView(), R.id.btn_one);
        // A skip is seen as the adapter count dropping by exactly one: with before at 5, the wait
        // ends at 4.
        waitFor("a card skipped", () -> deck.getAdapter().getItemCount() == before - 1);
        click(cards.getView(), R.id.btn_two);
        waitFor("hello sent", () -> "打招呼成功".equals(toast()));
        click(cards.getView(), R.id.btn_three);
        opened(SingleChatFragment.class);
    }

    @Test
    public void topicShowsItsDynamicsAndTakesANewPost() {
        RecyclerView list = foundList();
        TopicListFragment topic = openItem(list, 5, TopicListFragment.class);
        RecyclerView dynamics = rows(topic.getView(), R.id.recyclerView, 2);
        // The header shows title and description in one TextView joined by a newline, and withText
        // compares the whole text, so both parts are needed.
        waitFor("the topic header", () -> withText(dynamics, "周末去哪儿\n分享你的周末好去处") != null);
        // likes keeps digits only, so counts compare as strings; the second tap must bring back
        // the original value.
        String likes = likes(dynamics, 1);
        tapRow(dynamics, 1, R.id.ll_praise);
        waitFor("the like counted", () -> !likes.equals(likes(dynamics, 1)));
        tapRow(dynamics, 1, R.id.ll_praise);
        waitFor("the like taken back", () -> likes.equals(likes(dynamics, 1)));
        click(topic.getView(), R.id.btn_join);
        CreateDynamicFragment create = opened(CreateDynamicFragment.class);
        assertEquals("周末去哪儿", text(create.getView(), R.id.tv_topic_title));
        // nanoTime makes the post unique per run, so the final wait cannot match a post left by an
        // earlier run.
        String content = "周末去爬山 " + System.nanoTime();
        type(create.getView(), R.id.ev_content, content);
        click(create.getView(), R.id.tv_right_btn);
        waitFor("back on the topic", () -> shown(CreateDynamicFragment.class) == null);
        main.onBackPressed();
        waitFor("back on the tabs", () -> !mainFragment.isHidden());
        // The topic is opened anew from the same Found list, so its rows are loaded again and must
        // now include the post.
        TopicListFragment again = openItem(list, 5, TopicListFragment.class);
        RecyclerView reloaded = rows(again.getView(), R.id.recyclerView, 2);
        waitFor("the new post in the topic", () -> withText(reloaded, content) != null);
    }
}
