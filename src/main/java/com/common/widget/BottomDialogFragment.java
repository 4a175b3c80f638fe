/*
 * Dialog fragment that shows a bottom-anchored list of rows over a transparent window, plus a
 * separate cancel row. Rows are kept in entries as either Item descriptions or caller views. add
 * stores them and, when the view already exists, also shows them at once, while onCreateView
 * builds all stored ones. Clicking an Item row dismisses the dialog and then reports the row's id
 * to clickBack; the cancel row only dismisses. onDestroyView drops itemsLayout, so later adds only
 * store.
 */
package com.common.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.ViewUtils;
import com.garmeto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表，下方带取消；点一项即关闭并回调它的id
 * (Java: callers use both clickBack = ... and setClickBack(...).)
 */
public class BottomDialogFragment extends DialogFragment {

    /** Which corners of an item are rounded: top, bottom, all or none. */
    public enum ITEMPOSITION {FIRST, LAST, ALL, OTHER}

    /**
     * Receives the id given to addItem for the clicked row, after dismiss has been called.
     */
    public interface ClickBack {
        void itemClick(int itemId);
    }

    /**
     * Defaults for rows added without a size; the cancel row always uses them.
     */
    private static final float DEFAULT_TEXT_SIZE_SP = 16f;
    private static final float DEFAULT_HEIGHT_DP = 50f;
    /**
     * Radius in dp for the rounded ends of rows.
     */
    private static final float RADIUS_DP = 10f;

    /**
     * Plain description of one text row; createItemView turns it into a TextView.
     */
    private static final class Item {
        int id;
        String text;
        int colorRes;
        ITEMPOSITION position;
        float textSizeSp;
        float heightDp;
    }

    /**
     * Items and caller Views in add order; the list lives on the fragment, so onCreateView can
     * rebuild every row when the view is recreated.
     */
    private final List<Object> entries = new ArrayList<>();
    /**
     * Non-null only between onCreateView and onDestroyView; add uses it to show new rows right
     * away.
     */
    private LinearLayout itemsLayout;
    private ClickBack clickBack;

    public ClickBack getClickBack() {
        return clickBack;
    }

    public void setClickBack(ClickBack clickBack) {
        this.clickBack = clickBack;
    }

    /**
     * Uses the default size and rounds all four corners.
     */
    public void addItem(int id, String text, int colorRes) {
        addItem(id, text, colorRes, ITEMPOSITION.ALL);
    }

    /**
     * colorRes -1 keeps the default text colour.
     */
    public void addItem(int id, String text, int colorRes, ITEMPOSITION position) {
        addItem(id, text, colorRes, position, DEFAULT_TEXT_SIZE_SP, DEFAULT_HEIGHT_DP);
    }

    /**
     * Ids are not checked, so two rows with one id report the same value.
     */
    public void addItem(int id, String text, int colorRes, ITEMPOSITION position, float textSizeSp, float heightDp) {
        Item item = new Item();
        item.id = id;
        item.text = text;
        item.colorRes = colorRes;
        item.position = position;
        item.textSizeSp = textSizeSp;
        item.heightDp = heightDp;
        add(item);
    }

    /**
     * A view of the caller's own, shown among the items in the order added.
     */
    public void addOtherItem(View view) {
        add(view);
    }

    private void add(Object entry) {
        entries.add(entry);
        // Before onCreateView the entry only waits in the list; afterwards it is both stored and
        // shown, and it is built again if the view is recreated.
        if (itemsLayout != null) itemsLayout.addView(createView(entry));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar, so only the custom layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 10 dp margin on the sides and bottom of root, reused as the gap above cancel.
        int margin = (int) ViewUtils.INSTANCE.dp2px(10f);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, 0, margin, margin);

        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // A 1x1 coloured shape serves as a hairline divider drawn only between rows, not before
        // the first or after the last.
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(ContextCompat.getColor(getContext(), R.color.common_line));
        divider.setSize(1, 1);
        itemsLayout.setDividerDrawable(divider);
        itemsLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        for (Object entry : entries) itemsLayout.addView(createView(entry));
        root.addView(itemsLayout);

        // The cancel row is built fresh each time and is not in entries, so clickBack never hears
        // it.
        Item cancel = new Item();
        cancel.text = getString(R.string.common_cancel);
        // -1 selects the default text colour in createItemView.
        cancel.colorRes = -1;
        cancel.position = ITEMPOSITION.ALL;
        cancel.textSizeSp = DEFAULT_TEXT_SIZE_SP;
        cancel.heightDp = DEFAULT_HEIGHT_DP;
        TextView cancelView = createItemView(cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Cancel height is fixed to the default, whatever sizes the items use.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewUtils.INSTANCE.dp2px(DEFAULT_HEIGHT_DP));
        params.topMargin = margin;
        root.addView(cancelView, params);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can return null, so the window is reached only through a null check.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners and margins show through;
            // bottom gravity with full width gives the sheet look.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference stops add from attaching rows to a layout that is no longer
        // shown.
        itemsLayout = null;
        super.onDestroyView();
    }

    /**
     * A caller view may still have a parent from an earlier onCreateView; it is detached first,
     * since addView throws for a view that already has one.
     */
    private View createView(Object entry) {
        if (entry instanceof View) {
            View view = (View) entry;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }
        // Anything that is not a View is cast to Item; add only receives those two types.
        final Item item = (Item) entry;
        TextView view = createItemView(item);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewUtils.INSTANCE.dp2px(item.heightDp)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the id; with no clickBack the row only closes the
                // dialog.
                dismiss();
                if (clickBack != null) clickBack.itemClick(item.id);
            }
        });
        return view;
    }

    private TextView createItemView(Item item) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(item.text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSizeSp);
        // Any other value is loaded as a colour state list, so selector resources work as well.
        if (item.colorRes == -1) {
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text));
        } else {
            view.setTextColor(ContextCompat.getColorStateList(getContext(), item.colorRes));
        }
        float r = ViewUtils.INSTANCE.dp2px(RADIUS_DP);
        float top = item.position == ITEMPOSITION.FIRST || item.position == ITEMPOSITION.ALL ? r : 0f;
        float bottom = item.position == ITEMPOSITION.LAST || item.position == ITEMPOSITION.ALL ? r : 0f;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Radii come in x,y pairs clockwise from top-left, so the first four values set the top
        // corners; e.g. 20 px on a FIRST row gives {20,20,20,20,0,0,0,0}.
        background.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        view.setBackground(background);
        return view;
    }
}
