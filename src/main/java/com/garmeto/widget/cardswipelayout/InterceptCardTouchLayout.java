/*
 * A FrameLayout that, once interception is switched on with setIfInterceptTouch, takes a gesture
 * from its children when the finger moves past the touch slop and more sideways than up or down.
 * onInterceptTouchEvent records the down position and compares each move against it. On a sideways
 * drag it rewrites the event to ACTION_DOWN and passes it to onTouchEvent, which returns true so
 * the rest of the gesture comes to this layout. With interception off, the FrameLayout default
 * decides.
 */
package com.garmeto.widget.cardswipelayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.garmeto.widget.cardswipelayout.helper.MyItemTouchHelper;

public class InterceptCardTouchLayout extends FrameLayout {

    /**
     * In onInterceptTouchEvent, moves are measured from the down point; after onTouchEvent takes
     * over, it overwrites these after every event.
     */
    private int lastX, lastY;
    View view;
    private boolean swipEnable = true;

    /**
     * False by default, so the layout acts as a plain FrameLayout until a caller turns it on.
     */
    private boolean ifInterceptTouch;

    private RecyclerView.ViewHolder holder;
    private MyItemTouchHelper touchHelper;

    public RecyclerView.ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    public void setTouchHelper(MyItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public InterceptCardTouchLayout(Context context) {
        super(context);
    }

    public InterceptCardTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptCardTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercepted = false;

        if (ifInterceptTouch == false) {
            intercepted = super.onInterceptTouchEvent(ev);
        } else {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (getChildCount() > 0) {
                        // Only the first child is kept; with no children, the previous value
                        // stays.
                        view = getChildAt(0);
                    }

                    lastX = (int) ev.getX();
                    lastY = (int) ev.getY();
                    Log.d("Achongtu", "MyRelativLayout onInterceptTouchEvent ACTION_DOWN");
                    break;

                case MotionEvent.ACTION_MOVE:
                    Log.d("Achongtu", "MyRelativLayout onInterceptTouchEvent ACTION_MOVE");

                    // Deltas are from the down point: a down at (100, 200) and a move at (130,
                    // 210) give 30 and 10.
                    int deltaX = x - lastX;
                    int deltaY = y - lastY;
                    Log.d("Achongtu", "MyRelativLayout move, deltaX:" + deltaX + " deltaY:" + deltaY);

                    //如果在水平方向横向移动，则把事件改为ACTION_DOWN交给自己的onTouchEvent处理
                    if (Math.abs(deltaX) > ViewConfiguration.getTouchSlop() && Math.abs(deltaX) > Math.abs(deltaY)) {
                        // If the slop were 8, that move counts as sideways, since 30 > 8 and 30 >
                        // 10. The event is changed in place to a down, so onTouchEvent starts a
                        // fresh gesture here. Its true result makes this call intercept.
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        intercepted = onTouchEvent(ev);
                    } else {
                        // Short or mostly vertical moves leave the decision to the FrameLayout
                        // default.
                        intercepted = super.onInterceptTouchEvent(ev);
                    }
                    break;

                // Up and cancel share this branch and leave intercepted false.
                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_CANCEL:
                    Log.d("Achongtu", "MyRelativLayout onInterceptTouchEvent ACTION_UP");
                    break;
                default:
                    intercepted = super.onInterceptTouchEvent(ev);

                    break;
            }
        }
        return intercepted;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.d("Achongtu", "MyRelativLayout onTouchEvent=" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                Log.d("Achongtu", "MyRelativLayout onTouchEvent ACTION_DOWN");
                break;

            case MotionEvent.ACTION_MOVE:

                Log.d("Achongtu", "MyRelativLayout onTouchEvent ACTION_MOVE");

                int deltaX = (int) (event.getX() - lastX);
                int deltaY = (int) (event.getY() - lastY);

                Log.d("Achongtu", "MyRelativLayout onTouchEvent move, event.getX():" + event.getX() + " event.getY():" + event.getY());
                Log.d("Achongtu", "MyRelativLayout onTouchEvent move, lastX:" + lastX + " lastY:" + lastY);
                Log.d("Achongtu", "MyRelativLayout onTouchEvent move, deltaX:" + deltaX + " deltaY:" + deltaY);


                // The direction is only logged; nothing is moved here.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    Log.d("Achongtu", "MyRelativLayout onTouchEvent move横向移动");

                } else {
                    Log.d("Achongtu", "MyRelativLayout onTouchEvent move竖直移动");
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.d("Achongtu", "MyRelativLayout onTouchEvent ACTION_UP");
                break;
        }

        // Because this runs after every event, the deltas above are relative to the previous
        // event, not the down point.
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        Log.d("Achongtu", "MyRelativLayout onTouchEvent true");
        // Consuming every event, the rewritten down included, keeps the rest of the gesture routed
        // to this layout.
        return true;
    }


    public void setSwipEnable(boolean swipEnable) {
        this.swipEnable = swipEnable;
    }

    public boolean isIfInterceptTouch() {
        return ifInterceptTouch;
    }

    public void setIfInterceptTouch(boolean ifInterceptTouch) {
        this.ifInterceptTouch = ifInterceptTouch;
    }


    private float moveX;

    public float getMoveX() {
        return moveX;
    }

    public void setMoveX(float moveX) {
        this.moveX = moveX;
    }
}
