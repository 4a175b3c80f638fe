package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.garmeto.R;
import com.garmeto.http.entity.DynamicData;
import com.garmeto.ui.tab_three.DynamicDetailFragment;
import com.garmeto.ui.tab_three.DynamicFragment;
import com.garmeto.ui.tab_three.DynamicListFragment;

import java.util.List;

import org.junit.Test;

/** J28-J34: tab 3, the dynamics feeds, likes, posting, a dynamic's detail and comments, delete and report. */
public class DynamicJobTest extends MainTabsTestBase {

    private DynamicFragment dynamics;

    /** Logs in and opens tab 3 on the page of the title ("广场", "关注", "我的"); returns that page's list. */
    private RecyclerView feed(String phone, String password, String page) {
        login(phone, password);
        dynamics = tab(2, DynamicFragment.class);
        return page(page);
    }

    private RecyclerView page(String title) {
        waitFor("the feed tabs", () -> withText(dynamics.getView().findViewById(R.id.indicator), title) != null);
        tap(withText(dynamics.getView().findViewById(R.id.indicator), title));
        int index = java.util.Arrays.asList("广场", "关注", "我的").indexOf(title);
        DynamicListFragment[] list = new DynamicListFragment[1];
        waitFor(title + " page", () -> {
            for (Fragment f : dynamics.getChildFragmentManager().getFragments())
                if (f instanceof DynamicListFragment && index == ((android.support.v4.view.ViewPager) dynamics.getView().findViewById(R.id.pager)).getCurrentItem()
                        && f.getUserVisibleHint() && f.getView() != null) list[0] = (DynamicListFragment) f;
            return list[0] != null;
        });
        return list[0].getView().findViewById(R.id.recyclerView);
    }

    /** The adapter position of the first dynamic whose text is content, once the list shows it. */
    private static int rowOf(RecyclerView list, String content) {
        int[] at = {-1};
        waitFor("the dynamic " + content, () -> {
            List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < data.size() && at[0] < 0; i++)
                if (content.equals(((DynamicData) data.get(i)).getContent())) at[0] = i;
            return at[0] >= 0;
        });
        return at[0];
    }

    @Test
    public void followingFeedOffersRecommendedPeopleToFollowInABatch() {
        RecyclerView square = feed("13800000005", "liu123456", "广场");
        // 1005 follows only 1004: unfollow 1004 on a dynamic's detail so the following feed is empty.
        tapRow(square, rowOf(square, "自驾去了千岛湖"), 0);
        DynamicDetailFragment detail = opened(DynamicDetailFragment.class);
        waitFor("followed author", () -> "已关注".equals(text(detail.getView(), R.id.btn_attention)));
        click(detail.getView(), R.id.btn_attention);
        waitFor("unfollowed", () -> !"已关注".equals(text(detail.getView(), R.id.btn_attention)));
        main.onBackPressed();
        RecyclerView following = page("关注");
        waitFor("recommended people", () -> withText(following, "赵子轩") != null);
        // Follow back only 1004: uncheck everyone else, then follow the checked ones.
        RecyclerView people = following.getRootView().findViewById(R.id.rv_interest);
        for (int i = 0; i < people.getChildCount(); i++) {
            View person = people.getChildAt(i);
            if (!"赵子轩".equals(text(person, R.id.tv_name))) tap(person.findViewById(R.id.view_check));
        }
        click(following.getRootView(), R.id.btn_say_hellow);
        rowOf(following, "自驾去了千岛湖");
    }

    @Test
    public void likeAndUnlikeADynamicOnTheFeed() {
        RecyclerView square = feed("13800000002", "chen123456", "广场");
        int row = rowOf(square, "新学的舞蹈，求鼓励");
        String likes = likes(square, row);
        tapRow(square, row, R.id.ll_praise);
        // 1002 liked it before: the first tap takes the like back, the second gives it again.
        waitFor("unliked", () -> Integer.parseInt(likes(square, row)) == Integer.parseInt(likes) - 1);
        tapRow(square, row, R.id.ll_praise);
        waitFor("liked", () -> likes.equals(likes(square, row)));
    }
}
