/*
 * Edits the logged-in user's profile through the Mine page's edit screen: a field chosen in a
 * picker, the labels behind the hobbies row, and the partner age range. openEdit waits until my
 * info has loaded and opens the edit page, and child then finds the user info or requirements
 * fragment nested inside it. Rows of a BaseItemLayout are addressed by layout id and position, and
 * a row's value is read as the last TextView in its view tree. Pickers are driven by choose, which
 * sets the wheels of the latest dialog and confirms; results are checked on the row and in
 * DataCenter's user data after returning.
 */
package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.common.widget.itemview.BaseItemLayout;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.ui.tab_five.MineFragment;
import com.garmeto.ui.tab_five.edit.EditInfoFragment;
import com.garmeto.ui.tab_five.edit.HobbiesFragment;
import com.garmeto.ui.tab_five.edit.LabelEditFragment;
import com.garmeto.ui.tab_five.edit.LabelListFragment;
import com.garmeto.ui.tab_five.edit.RequireConditionFragment;
import com.garmeto.ui.tab_five.edit.UserInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J41-J43: edit my profile fields, my hobbies and labels, my partner requirements. */
public class EditJobTest extends MineTestBase {

    private EditInfoFragment openEdit(MineFragment mine) {
        // A non-empty name shows that my info has loaded, before the edit button is pressed.
        waitFor("my info", () -> !text(mine.getView(), R.id.upv_tv_name).isEmpty());
        click(mine.getView(), R.id.tv_right);
        return page(EditInfoFragment.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        Fragment[] found = new Fragment[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return (T) found[0];
    }

    private static View row(Fragment page, int layout, int position) {
        return ((BaseItemLayout) page.getView().findViewById(layout)).getViewList().get(position);
    }

    /**
     * The value shown on a row is taken to be the last TextView in the row's tree.
     */
    private static String rowText(Fragment page, int layout, int position) {
        TextView[] right = new TextView[1];
        find(row(page, layout, position), right);
        return right[0].getText().toString();
    }

    /**
     * Pre-order walk that overwrites last at every TextView, so after the walk it holds the final
     * TextView in traversal order.
     */
    private static void find(View v, TextView[] last) {
        if (v instanceof TextView) last[0] = (TextView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) find(((android.view.ViewGroup) v).getChildAt(i), last);
    }

    /** Sets the wheels of the picker that is shown, then confirms. */
    static void choose(int... values) {
        // values[i] goes to the i-th wheel of the latest dialog, so the argument order follows the
        // wheel order.
        Dialog d = ShadowDialog.getLatestDialog();
        LinearLayout wheels = d.findViewById(R.id.common_picker_wheels);
        for (int i = 0; i < values.length; i++) ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        d.findViewById(R.id.common_picker_confirm).performClick();
        idle(100);
    }

    /** J41: a field chosen in a picker is sent at once and comes back in my info on return to the Mine page. */
    @Test
    public void editSmokeField() {
        MineFragment mine = openMine("13800000002", "chen123456");
        UserInfoFragment info = child(openEdit(mine), UserInfoFragment.class);
        String before = rowText(info, R.id.ll_part3, 8);
        // Row 8 of the third part is the smoking field.
        row(info, R.id.ll_part3, 8).performClick();
        // Index 1 when the row shows 不吸烟, otherwise 0; the expected name is read from the same
        // index of the smoking options in DataCenter.
        int pick = "不吸烟".equals(before) ? 1 : 0;
        String chosen = DataCenter.Companion.getInstance().getKeyValueData().getSmoke().get(pick).getName();
        choose(pick);
        assertEquals(chosen, rowText(info, R.id.ll_part3, 8));
        main.onBackPressed();
        // After going back, the chosen name has to reach the user data held in DataCenter.
        waitFor("my info again", () -> chosen.equals(DataCenter.Companion.getInstance().getUserData().getSmoke_name()));
    }

    /** True once the list shows the label with its tick. */
    private static boolean ticked(RecyclerView labels, String name) {
        View row = label(labels, name);
        // A label counts as ticked only when its row is laid out and the check view is visible.
        return row != null && row.findViewById(R.id.view_check).getVisibility() == View.VISIBLE;
    }

    private static View label(RecyclerView labels, String name) {
        for (int i = 0; i < labels.getChildCount(); i++)
            if (name.equals(text(labels.getChildAt(i), R.id.tv_name))) return labels.getChildAt(i);
        return null;
    }

    /**
     * J42: add an own label and select it: the label chosen earlier (幽默) stays, and the hobbies row counts both.
     * Unticked, 幽默 stays unticked when its row is drawn again after my label is deleted; ticked again, it is kept.
     */
    @Test
    public void addAndSelectLabel() {
        MineFragment mine = openMine("13800000002", "chen123456");
        UserInfoFragment info = child(openEdit(mine), UserInfoFragment.class);
        // Row 4 of the first part opens the hobbies page.
        row(info, R.id.ll_part1, 4).performClick();
        HobbiesFragment hobbies = page(HobbiesFragment.class);
        row(hobbies, R.id.ll_item, 0).performClick();
        LabelListFragment list = page(LabelListFragment.class);
        RecyclerView labels = list.getView().findViewById(R.id.recyclerView);
        // Waits for the list to fill beyond one row and for the label chosen earlier to show its
        // tick.
        waitFor("labels", () -> labels.getChildCount() > 1 && ticked(labels, "幽默"));
        // The header text opens the page for adding an own label.
        click(list.getView(), R.id.tv_herder_text);
        LabelEditFragment edit = page(LabelEditFragment.class);
        // Save is disabled while the label text is empty.
        assertFalse(edit.getView().findViewById(R.id.tv_right_btn).isEnabled());
        type(edit.getView(), R.id.ev_content, "爱爬山");
        click(edit.getView(), R.id.tv_right_btn);
        page(LabelListFragment.class);
        // A new own label appears as the first row.
        waitFor("my new label", () -> "爱爬山".equals(text(labels.getChildAt(0), R.id.tv_name)));
        labels.getChildAt(0).findViewById(R.id.item_parent).performClick();
        main.onBackPressed();
        page(HobbiesFragment.class);
        // The hobbies row counts the earlier label and the new one.
        assertEquals("已选2项", rowText(hobbies, R.id.ll_item, 0));
        idle(500);
        row(hobbies, R.id.ll_item, 0).performClick();
        RecyclerView again = page(LabelListFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("both ticked again", () -> ticked(again, "幽默") && ticked(again, "爱爬山"));
        // Unticks the earlier label first, then deletes the own label, which redraws the rows.
        label(again, "幽默").findViewById(R.id.item_parent).performClick();
        label(again, "爱爬山").findViewById(R.id.btn_delete).performClick();
        waitFor("my label deleted", () -> label(again, "爱爬山") == null);
        idle(900);
        // After the redraw the earlier label has to keep the untick.
        assertFalse(ticked(again, "幽默"));
        label(again, "幽默").findViewById(R.id.item_parent).performClick();
        // One more tap ticks it again, so it stays chosen.
        assertTrue(ticked(again, "幽默"));
    }

    /** J43: a chosen age range is saved and shown again when the requirements page loads. */
    @Test
    public void editPartnerAge() {
        MineFragment mine = openMine("13800000002", "chen123456");
        RequireConditionFragment req = child(openEdit(mine), RequireConditionFragment.class);
        waitFor("my requirements", () -> rowText(req, R.id.ll_item, 0).contains("岁"));
        String before = rowText(req, R.id.ll_item, 0);
        // The value of top sets both the wheel value and the expected text; with top 11 the wheels
        // are set to 0 and 10 and the row should read 18岁-29岁.
        int top = before.equals("18岁-30岁") ? 12 : 11;
        row(req, R.id.ll_item, 0).performClick();
        choose(0, top - 1);
        String chosen = "18岁-" + (18 + top) + "岁";
        assertEquals(chosen, rowText(req, R.id.ll_item, 0));
        // Gives the save time to finish before leaving the page.
        idle(500);
        main.onBackPressed();
        // The Mine fragment stays the same, so the edit page is opened again from it.
        MineFragment again = mine;
        RequireConditionFragment req2 = child(openEdit(again), RequireConditionFragment.class);
        // Reloaded, the requirements page has to show the range that was chosen.
        waitFor("my requirements again", () -> chosen.equals(rowText(req2, R.id.ll_item, 0)));
        assertNotEquals(before, chosen);
    }
}
