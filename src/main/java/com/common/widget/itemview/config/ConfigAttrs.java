/*
 * Holds the settings that BaseItem and its subclasses read while building rows. Per-row values sit
 * in sparse arrays keyed by row position, and list-wide values sit in plain fields. Every setter
 * returns this so calls can be chained, and each getter returns what was stored. An unset per-row
 * entry reads as null, or as 0 for the top margin. getRightText combines a per-row override with a
 * shared list that skips rows of Mode.OTHER.
 */
package com.common.widget.itemview.config;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseItemLayout的配置：每行的标题、样式、右侧内容，以及整体的背景、分割线、箭头。
 * 尺寸单位均为dp。
 */
public class ConfigAttrs {

    /**
     * Row titles. BaseItem reads valueList[position] directly, so the list must have an entry for
     * every position that is built.
     */
    private List<String> valueList = new ArrayList<>();
    /**
     * Unset positions return null from getMode, which getRightText counts as a row that is not
     * OTHER.
     */
    private final SparseArray<Mode> modes = new SparseArray<>();
    /**
     * Indexed by the number of non-OTHER rows before a position, not by the position itself; see
     * getRightText.
     */
    private List<String> rightTextList = new ArrayList<>();
    private final SparseArray<String> rightTexts = new SparseArray<>();
    private final SparseArray<TextStyle> rightTextStyles = new SparseArray<>();
    private final SparseArray<String> rightPictures = new SparseArray<>();
    /**
     * SparseIntArray returns 0 for a missing key, so rows without a setting get no extra top
     * margin.
     */
    private final SparseIntArray marginTops = new SparseIntArray();
    /**
     * PictureItem uses this as both the width and the height of the image, so the picture is
     * always square.
     */
    private int rightPictureSize = 50;
    /**
     * PictureItem applies this as its minimum height, replacing BaseItem's 50 dp.
     */
    private int logoItemHeight = 70;
    private View otherView;
    /**
     * A value of 0 makes SwitchImageView draw its own white round thumb.
     */
    private int turnCircleResId;
    /**
     * A value of 0 makes SwitchImageView draw its own rounded track, recoloured on each state
     * change.
     */
    private int turnTrackResId;
    /**
     * A value of 0 leaves BaseItem's default background untouched.
     */
    private int backgroundRes;
    private int lineMarginLeft;
    private int lineColor;
    private int arrowResId;
    /**
     * BaseItem uses this as the right padding of every row, not only of rows that show an arrow.
     */
    private int arrowMarginRight = 16;
    /**
     * Only TextItem reads this, as the right margin of its text; TextArrowItem uses a fixed 4 dp
     * instead.
     */
    private int rightTextMargin = 8;
    /**
     * CenterEditItem skips a value of 0 and passes any other value straight to setTextColor, so it
     * must be a colour value, not a resource id.
     */
    private int centerTextColor;
    private int centerTextHintColor;

    public ConfigAttrs setValueList(List<String> list) {
        // Only the reference is stored, so later changes to the caller's list show up in rows
        // built afterwards.
        valueList = list;
        return this;
    }

    public ConfigAttrs setItemMode(int position, Mode mode) {
        modes.put(position, mode);
        return this;
    }

    /**
     * Right texts in row order; rows of Mode.OTHER take none.
     */
    public ConfigAttrs setRightText(List<String> list) {
        rightTextList = list;
        return this;
    }

    public ConfigAttrs setRightText(int position, String text) {
        rightTexts.put(position, text);
        return this;
    }

    public ConfigAttrs setRightTextStyle(int position, TextStyle style) {
        rightTextStyles.put(position, style);
        return this;
    }

    public ConfigAttrs setRightPictureSize(int sizeDp) {
        rightPictureSize = sizeDp;
        return this;
    }

    public ConfigAttrs setRightPicture(int position, String url) {
        rightPictures.put(position, url);
        return this;
    }

    public ConfigAttrs setLogoItemHeight(int heightDp) {
        logoItemHeight = heightDp;
        return this;
    }

    public ConfigAttrs setOtherView(View view) {
        otherView = view;
        return this;
    }

    public ConfigAttrs setTurnCircleResId(int resId) {
        turnCircleResId = resId;
        return this;
    }

    public ConfigAttrs setTurnTrackResId(int resId) {
        turnTrackResId = resId;
        return this;
    }

    /**
     * A drawable resource, used as each row's background.
     */
    public ConfigAttrs setBackGroundColor(int drawableRes) {
        backgroundRes = drawableRes;
        return this;
    }

    public ConfigAttrs setItemMarginTop(int position, int marginDp) {
        marginTops.put(position, marginDp);
        return this;
    }

    public ConfigAttrs setLineMarginLeftArray(int marginDp) {
        lineMarginLeft = marginDp;
        return this;
    }

    /**
     * A colour value or a colour resource id.
     */
    public ConfigAttrs setLineColor(int color) {
        lineColor = color;
        return this;
    }

    public ConfigAttrs setArrowResId(int resId) {
        arrowResId = resId;
        return this;
    }

    public ConfigAttrs setArrowMarginRight(int marginDp) {
        arrowMarginRight = marginDp;
        return this;
    }

    public ConfigAttrs setRightTextMargin(int marginDp) {
        rightTextMargin = marginDp;
        return this;
    }

    public ConfigAttrs setCenterTextColor(int color) {
        centerTextColor = color;
        return this;
    }

    public ConfigAttrs setCenterTextHintColor(int color) {
        centerTextHintColor = color;
        return this;
    }

    public List<String> getValueList() {
        return valueList;
    }

    public Mode getMode(int position) {
        return modes.get(position);
    }

    /**
     * The text set for this row, else its entry of the right-text list (counting rows that are
     * not Mode.OTHER), else null.
     */
    public String getRightText(int position) {
        // A text set for this exact row wins over the shared list.
        String text = rightTexts.get(position);
        if (text != null) return text;
        int index = 0;
        // Example: modes {0: TEXT, 1: OTHER, 2: TEXT} at position 2. Row 0 counts and row 1 is
        // skipped, so index is 1 and the result is rightTextList[1].
        for (int i = 0; i < position; i++) {
            if (modes.get(i) != Mode.OTHER) index++;
        }
        // A list shorter than the counted index gives null rather than throwing.
        return index < rightTextList.size() ? rightTextList.get(index) : null;
    }

    public TextStyle getRightTextStyle(int position) {
        return rightTextStyles.get(position);
    }

    public String getRightPicture(int position) {
        return rightPictures.get(position);
    }

    public int getItemMarginTop(int position) {
        // Returns 0 when no margin was set for the row.
        return marginTops.get(position);
    }

    public int getRightPictureSize() {
        return rightPictureSize;
    }

    public int getLogoItemHeight() {
        return logoItemHeight;
    }

    public View getOtherView() {
        return otherView;
    }

    public int getTurnCircleResId() {
        return turnCircleResId;
    }

    public int getTurnTrackResId() {
        return turnTrackResId;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getLineMarginLeft() {
        return lineMarginLeft;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getArrowResId() {
        return arrowResId;
    }

    public int getArrowMarginRight() {
        return arrowMarginRight;
    }

    public int getRightTextMargin() {
        return rightTextMargin;
    }

    public int getCenterTextColor() {
        return centerTextColor;
    }

    public int getCenterTextHintColor() {
        return centerTextHintColor;
    }
}
