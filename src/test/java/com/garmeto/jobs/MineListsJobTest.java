/*
 * Each test logs a seed member in through openMine, taps an entry on the Mine page, then uses
 * page() to wait until the expected fragment is on top before acting on it. Pages with tabs go
 * through tab(), which moves the ViewPager and takes the child fragment at that index. Rows are
 * read through list(), which waits until the first row is bound. The education test must run in
 * order: submit empty, add both pictures, submit without a degree, choose one, submit, then reopen
 * the record from the same list.
 */
package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.garmeto.R;
import com.garmeto.ui.tab_five.MineFragment;
import com.garmeto.ui.tab_five.attention_visitor.AttentionFragment;
import com.garmeto.ui.tab_five.attention_visitor.AttentionListFragment;
import com.garmeto.ui.tab_five.attention_visitor.VisitorFragment;
import com.garmeto.ui.tab_five.attention_visitor.VisitorListFragment;
import com.garmeto.ui.tab_five.certify.CertifyListFragment;
import com.garmeto.ui.tab_five.certify.CertifyRecordFragment;
import com.garmeto.ui.tab_five.mine.PlusPayFragment;
import com.garmeto.ui.tab_five.praise.PraiseFragment;
import com.garmeto.ui.tab_five.praise.PraiseListFragment;
import com.garmeto.ui.tab_three.DynamicDetailFragment;

import org.junit.Test;

/** J44-J47: certification centre, visitors, followers and following, praise lists. */
public class MineListsJobTest extends MineTestBase {

    /**
     * Waits until the first visible row has a tv_name view, so callers can read getChildAt(0)
     * without meeting an empty list or a row that is not yet bound.
     */
    private static RecyclerView list(Fragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        waitFor("rows of " + f, () -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.tv_name) != null);
        return rv;
    }

    /** The page of the pager in the tab page, by its main flag (first or second). */
    private static <T extends Fragment> T tab(Fragment parent, Class<T> cls, int index) {
        ((ViewPager) parent.getView().findViewById(R.id.pager)).setCurrentItem(index);
        // Both pager pages must exist in the child manager, and the one at index must have a view,
        // before the cast below; the index into getFragments() is taken to match the pager
        // position.
        waitFor("tabs", () -> parent.getChildFragmentManager().getFragments().size() >= 2
                && parent.getChildFragmentManager().getFragments().get(index).getView() != null);
        // cls.cast throws ClassCastException if the fragment at that index is of another type, so
        // a wrong tab fails here rather than later.
        return cls.cast(parent.getChildFragmentManager().getFragments().get(index));
    }

    /** J44: an education certification needs both pictures and a degree, then waits for review. */
    @Test
    public void certifyEducation() throws Exception {
        MineFragment mine = openMine("13800000005", "liu123456");
        click(mine.getView(), R.id.ll_certify);
        CertifyListFragment certs = page(CertifyListFragment.class);
        RecyclerView rows = certs.getView().findViewById(R.id.recyclerView);
        educationRow(rows).performClick();
        CertifyRecordFragment record = page(CertifyRecordFragment.class);
        View v = record.getView();
        // An enabled submit button is the sign that the record has loaded as a blank card;
        // clicking earlier would not reach the picture check.
        waitFor("a blank card", () -> v.findViewById(R.id.btn_submit).isEnabled());
        // With no pictures the submit stops at the first check and shows the upload-picture toast.
        click(v, R.id.btn_submit);
        assertEquals("请上传图片", toast());
        type(v, R.id.et_name, "浙江大学");
        // Each of the two picture cards has its own tv_upload cell, and each gets one picked
        // image.
        openPicker(v.findViewById(R.id.view_picture_card).findViewById(R.id.tv_upload));
        pick(1);
        openPicker(v.findViewById(R.id.view_picture_card_hand).findViewById(R.id.tv_upload));
        pick(1);
        idle(900);
        click(v, R.id.btn_submit);
        // Name and both pictures are present but no degree, so this submit stops at the degree
        // check.
        waitFor("the degree check", () -> "请重新设置学历".equals(toast()));
        // The header opens the degree chooser; EditJobTest.choose(3) picks the entry at that
        // position.
        v.findViewById(R.id.view_header).performClick();
        EditJobTest.choose(3);
        idle(900);
        click(v, R.id.btn_submit);
        waitFor("submitted", () -> "提交成功".equals(toast()));
        assertEquals("待审核", text(v, R.id.tv_failed));
        // Reopened, the record names the degree that was sent as its code.
        main.onBackPressed();
        page(CertifyListFragment.class);
        educationRow(rows).performClick();
        CertifyRecordFragment again = page(CertifyRecordFragment.class);
        // The reopened record shows the degree by its name, found anywhere in the view tree.
        waitFor("the degree's name", () -> PeopleJobTest.find(again.getView(), "大学本科") != null);
    }

    /**
     * Scans every bound row for the education title; if several rows match, the last one wins, and
     * if none matches it returns null, so the caller's performClick throws NullPointerException.
     */
    private static View educationRow(RecyclerView rows) {
        // At least four certification rows must be bound before the scan, or the education row
        // could still be missing.
        waitFor("certifications", () -> rows.getChildCount() >= 4);
        View education = null;
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("学历认证".equals(text(rows.getChildAt(i), R.id.tv_title))) education = rows.getChildAt(i);
        return education;
    }

    /** J45: who viewed me lists my visitors; saying hello from a row is answered. */
    @Test
    public void visitors() {
        MineFragment mine = openMine("13800000001", "lin123456");
        click(mine.getView(), R.id.ll_look);
        VisitorFragment visitors = page(VisitorFragment.class);
        RecyclerView rows = list(tab(visitors, VisitorListFragment.class, 0));
        assertTrue(text(rows.getChildAt(0), R.id.tv_name).length() > 0);
        // The hello button is on the first visitor row; success shows only as a toast.
        rows.getChildAt(0).findViewById(R.id.tv_say_hi).performClick();
        waitFor("hello sent", () -> "打招呼成功".equals(toast()));
        // The second tab is only checked for having bound rows.
        list(tab(visitors, VisitorListFragment.class, 1));
    }

    /** J46: a VIP sees who follows her and whom she follows. */
    @Test
    public void followersForVip() {
        MineFragment mine = openMine("13800000001", "lin123456");
        click(mine.getView(), R.id.ll_attention);
        AttentionFragment page = page(AttentionFragment.class);
        RecyclerView fans = list(tab(page, AttentionListFragment.class, 0));
        // On the first tab, each follower row's visit text ends with the followed-you phrase.
        assertTrue(text(fans.getChildAt(0), R.id.tv_visitor_times).endsWith("关注了你"));
        list(tab(page, AttentionListFragment.class, 1));
    }

    /** J46 gate: a member without PLUS sees only how many follow him, and "see" leads to PLUS. */
    @Test
    public void followersGateForNonVip() {
        MineFragment mine = openMine("13800000002", "chen123456");
        click(mine.getView(), R.id.ll_attention);
        AttentionFragment page = page(AttentionFragment.class);
        View v = tab(page, AttentionListFragment.class, 0).getView();
        // The empty view may not be inflated yet, so a null check comes before isShown.
        waitFor("the count", () -> v.findViewById(R.id.btn_empty) != null && v.findViewById(R.id.btn_empty).isShown());
        assertTrue(text(v, R.id.tv_empty_title).startsWith("最近有"));
        v.findViewById(R.id.btn_empty).performClick();
        // Reaching PlusPayFragment on top is the assertion here; page() waits for it.
        page(PlusPayFragment.class);
    }

    /** J47: the likes I received open the liked dynamic. */
    @Test
    public void praiseList() {
        MineFragment mine = openMine("13800000001", "lin123456");
        click(mine.getView(), R.id.ll_praise);
        PraiseFragment page = page(PraiseFragment.class);
        RecyclerView rows = list(tab(page, PraiseListFragment.class, 0));
        rows.getChildAt(0).performClick();
        page(DynamicDetailFragment.class);
    }
}
