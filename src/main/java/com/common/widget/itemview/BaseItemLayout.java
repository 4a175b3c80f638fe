/*
 * Vertical LinearLayout that builds a list of settings rows from a ConfigAttrs. create clears
 * everything, then for each index of getValueList asks the config for a mode, builds the matching
 * row type and adds it with a top margin, putting a line before every row after the first. Row
 * clicks go to OnBaseItemClick, while the switch row flips its own state and the two-choice row
 * selects one, and both report to OnSwitchClickListener. setConfigAttrs must be called before
 * create; viewList holds only the rows that were built, so its indices differ from config
 * positions when modes are skipped.
 */
package com.common.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.widget.itemview.config.ConfigAttrs;
import com.common.widget.itemview.config.Mode;
import com.common.widget.itemview.item.BaseItem;
import com.common.widget.itemview.item.CenterEditItem;
import com.common.widget.itemview.item.DoubleCheckItem;
import com.common.widget.itemview.item.PictureItem;
import com.common.widget.itemview.item.SwitchItem;
import com.common.widget.itemview.item.TextArrowItem;
import com.common.widget.itemview.item.TextItem;
import com.garmeto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设置页式的竖直列表：setConfigAttrs(attrs).create()按配置生成每一行，getViewList()按行号取行
 * (Java: OnSwitchClickListener.onClickCheck is overridden with List and MutableList.)
 */
public class BaseItemLayout extends LinearLayout {

    /**
     * position is the row's config index, not its place in getViewList.
     */
    public interface OnBaseItemClick {
        void onItemClick(int position);
    }

    /**
     * onClick carries a switch row's new state; onClickCheck carries a two-choice row's first and
     * second states in that order.
     */
    public interface OnSwitchClickListener {
        void onClick(int position, boolean isCheck);

        void onClickCheck(int position, List<Boolean> isCheck);
    }

    /**
     * Source of titles, modes, margins and colours; null until setConfigAttrs is called.
     */
    private ConfigAttrs attrs;
    private final List<View> viewList = new ArrayList<>();
    private OnBaseItemClick onBaseItemClick;
    private OnSwitchClickListener onSwitchClickListener;

    public BaseItemLayout(Context context) {
        this(context, null);
    }

    public BaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public BaseItemLayout setConfigAttrs(ConfigAttrs attrs) {
        this.attrs = attrs;
        return this;
    }

    /**
     * Builds one row for each title that has a mode, with a line between rows.
     */
    public void create() {
        // Clearing first lets create run again without duplicating rows.
        removeAllViews();
        viewList.clear();
        List<String> values = attrs.getValueList();
        for (int i = 0; i < values.size(); i++) {
            // A null mode skips the index, with no row and no line for it.
            Mode mode = attrs.getMode(i);
            if (mode == null) continue;
            View row = createRow(i, mode);
            // Lines go only between rows; e.g. modes at 0 and 2 with 1 null give row, line, row.
            if (!viewList.isEmpty()) addLine();
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = BaseItem.Companion.dp(attrs.getItemMarginTop(i));
            // The OTHER view comes from the config and may still sit in an earlier parent, such as
            // from a previous create; addView would throw without this.
            if (row.getParent() instanceof ViewGroup) ((ViewGroup) row.getParent()).removeView(row);
            addView(row, params);
            viewList.add(row);
        }
    }

    /**
     * Returns the live list, so its contents change on the next create.
     */
    public List<View> getViewList() {
        return viewList;
    }

    public void setOnBaseItemClick(OnBaseItemClick onBaseItemClick) {
        this.onBaseItemClick = onBaseItemClick;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener onSwitchClickListener) {
        this.onSwitchClickListener = onSwitchClickListener;
    }

    private View createRow(final int position, Mode mode) {
        Context context = getContext();
        switch (mode) {
            case OTHER:
                // The caller's view gets no click listener here.
                return attrs.getOtherView();
            case PICTURE:
                return clickable(new PictureItem(context, attrs, position));
            case TEXT_ARROW:
                return clickable(new TextArrowItem(context, attrs, position));
            case TEXT:
                return clickable(new TextItem(context, attrs, position));
            case CENTER_EDIT:
                return clickable(new CenterEditItem(context, attrs, position));
            case SWITCH:
                final SwitchItem switchItem = new SwitchItem(context, attrs, position);
                switchItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The switch flips on a click anywhere in the row, before either listener
                        // is told.
                        boolean checked = !switchItem.getSwitchImageView().isCheck();
                        switchItem.getSwitchImageView().setChecked(checked);
                        // Switch rows report to both listeners, the switch listener first.
                        if (onSwitchClickListener != null) onSwitchClickListener.onClick(position, checked);
                        if (onBaseItemClick != null) onBaseItemClick.onItemClick(position);
                    }
                });
                return switchItem;
            case DOUBLE_CHECK:
                final DoubleCheckItem checkItem = new DoubleCheckItem(context, attrs, position);
                // Every check view gets a listener, but the report reads only indices 0 and 1.
                for (int i = 0; i < checkItem.getChecks().size(); i++) {
                    final int index = i;
                    checkItem.getChecks().get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkItem.setChecked(index);
                            if (onSwitchClickListener != null) {
                                onSwitchClickListener.onClickCheck(position, Arrays.asList(
                                        checkItem.getChecks().get(0).isChecked(), checkItem.getChecks().get(1).isChecked()));
                            }
                        }
                    });
                }
                return checkItem;
            case RED_TEXT:
                // Centered title in the common red colour, with the normal row click.
                BaseItem redItem = new BaseItem(context, attrs, position);
                redItem.getTitleView().setGravity(Gravity.CENTER);
                redItem.getTitleView().setTextColor(getResources().getColor(R.color.common_red));
                return clickable(redItem);
            // Any other mode gets a plain BaseItem with an arrow.
            default:
                BaseItem arrowItem = new BaseItem(context, attrs, position);
                arrowItem.addArrow();
                return clickable(arrowItem);
        }
    }

    /**
     * A row click reports the row's position to the OnBaseItemClick set at that time.
     */
    private View clickable(final BaseItem item) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the item itself, not from the loop index.
                if (onBaseItemClick != null) onBaseItemClick.onItemClick(item.getPosition());
            }
        });
        return item;
    }

    private void addLine() {
        View line = new View(getContext());
        // A line colour of 0 means unset and falls back to the common line colour; any other value
        // is passed to BaseItem.color.
        int color = attrs.getLineColor();
        line.setBackgroundColor(color == 0 ? getResources().getColor(R.color.common_line)
                : BaseItem.Companion.color(getContext(), color));
        // The line is 1 px tall and full width, less a left margin taken from the config.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = BaseItem.Companion.dp(attrs.getLineMarginLeft());
        addView(line, params);
    }
}
