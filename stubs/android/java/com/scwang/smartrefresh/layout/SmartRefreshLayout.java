// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout): a ViewGroup
// around one content view (from the layout file); pulling the content down at its top reveals a
// header, and letting go past the header's height starts a refresh until finishRefresh.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayDeque;

/**
 * Measures the first non-header child as the content and lays the header just above it. A drag
 * down at the content's top moves both by translationY, and mSpinner holds that offset. Letting go
 * past the header height sets REFRESHING until finishRefresh animates the offset back to 0.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;

    private final Header mHeader;
    private final int mHeaderHeight;
    private final int mMaxDragHeight;
    private final int mTouchSlop;

    private int mState = IDLE;
    private int mSpinner;
    private boolean mEnableRefresh = true;
    private OnRefreshListener mRefreshListener;
    private SimpleMultiPurposeListener mMultiPurposeListener;

    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // This is 60 dp rounded to pixels, so 180 px at density 3.0, which makes the largest pull
        // 450 px.
        mHeaderHeight = (int) (60 * density + 0.5f);
        mMaxDragHeight = (int) (mHeaderHeight * 2.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new Header(context);
        addView(mHeader);
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    /**
     * Pulling up at the bottom to load more is not offered here (the app pages through its
     * adapters and sets no load-more listener), so it is always off and there is nothing to switch.
     */
    public void setEnableLoadMore(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(0);
    }

    /** Closes the header after delayed ms, if a refresh is running then. */
    @Override
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The state is checked when the post runs, so a call while idle, or a second call,
                // does nothing.
                if (mState == REFRESHING) {
                    mState = IDLE;
                    animateSpinnerTo(0);
                }
            }
        }, delayed);
    }

    /** No load-more is ever running (see setEnableLoadMore), so there is nothing to end. */
    @Override
    public void finishLoadMore() {
    }

    @Override
    public void finishLoadMore(int delayed) {
    }

    // ---- layout ----

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) return getChildAt(i);
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        mHeader.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = content();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        // Above the top edge, so clipped away until the content is pulled down.
        mHeader.layout(left, top - mHeaderHeight, left + mHeader.getMeasuredWidth(), top);
    }

    // ---- pulling ----

    /** The view that scrolls: the content, or the first scrolling view inside it. */
    private View scrollTarget(View content) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            // The search is breadth-first, so the shallowest scrolling view wins; with none, the
            // content itself is asked whether it can scroll up.
            if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView || v instanceof WebView) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) queue.add(g.getChildAt(i));
            }
        }
        return content;
    }

    private boolean canPull() {
        return isEnabled() && mEnableRefresh && mState != REFRESHING && content() != null;
    }

    /** A pull starts when the finger moved down past the touch slop and the content is at its top. */
    private void checkDragStart(MotionEvent ev) {
        if (!mDragging && ev.getY() - mDownY > mTouchSlop && !scrollTarget(content()).canScrollVertically(-1)) {
            mDragging = true;
            // The pull is counted from the slop point, so the header starts at offset 0 instead of
            // jumping by the slop.
            mDownY += mTouchSlop;
            if (mAnimator != null) mAnimator.cancel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it here.
                mDownY = ev.getY();
                mDragging = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (canPull()) checkDragStart(ev);
                if (mDragging) {
                    // Half of the finger's way, up to the largest pull.
                    int spinner = (int) Math.max(0, Math.min(mMaxDragHeight, (ev.getY() - mDownY) / 2));
                    moveSpinner(spinner, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        if (mSpinner >= mHeaderHeight) {
            mState = REFRESHING;
            mHeader.show(mState, mSpinner);
            if (mMultiPurposeListener != null) mMultiPurposeListener.onHeaderReleased(mHeader, mHeaderHeight, mMaxDragHeight);
            animateSpinnerTo(mHeaderHeight);
            if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        } else {
            animateSpinnerTo(0);
        }
    }

    private void animateSpinnerTo(int target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.start();
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        View content = content();
        if (content != null) content.setTranslationY(spinner);
        mHeader.setTranslationY(spinner);
        mHeader.show(mState, spinner);
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onHeaderMoving(mHeader, dragging, spinner / (float) mHeaderHeight, spinner, mHeaderHeight, mMaxDragHeight);
        }
    }

    /** The header: a line of text that says what letting go will do. */
    private class Header extends TextView implements RefreshHeader {
        Header(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        void show(int state, int spinner) {
            if (state == REFRESHING) setText("正在刷新...");
            else setText(spinner >= mHeaderHeight ? "释放立即刷新" : "下拉可以刷新");
        }
    }
}
