package com.garmeto.widget.cardswipelayout;

import android.support.v7.widget.RecyclerView;

public abstract class OnCardSwipeListener<T> implements OnSwipeListener<T> {

    private int startLeftM;
    private int viewWidth;
    private int screenWidth;  //屏幕宽度

    public OnCardSwipeListener() {
    }

    public OnCardSwipeListener(int startLeftM, int viewWidth, int screenWidth) {
        this.startLeftM = startLeftM;
        this.viewWidth = viewWidth;
        this.screenWidth = screenWidth;

    }

    /**
     * Maps ratio to a scale clamped to [1, 2] and a left offset from startLeftM up to the centred
     * position. Example: startLeftM 20, screenWidth 1080, viewWidth 600, ratio 0.5 gives 20 +
     * (1100*3/4=825)*0.5 = 432, which is clamped to (1080-600)/2 = 240.
     */
    @Override
    public final void onSwiping(final RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
        //该view离左边的距离
        int left = (int) (startLeftM + (screenWidth + startLeftM) * 3 / 4 * Math.abs(ratio));

        //限制比例大小
        float scale = (float) (Math.abs(ratio) * 1.0 + 1);
        if (scale <= 1f) {
            scale = 1f;
        } else if (!(scale <= 2f)) {
            scale = 2f;
        }

        //最小不能小于初始数
        if (left <= startLeftM) {
            left = startLeftM;
        } else {
            //超过居中位置时固定在居中位置
            if (left <= (screenWidth - viewWidth) / 2) {
                left = (int) (startLeftM + (screenWidth + startLeftM) * 3 / 4 * Math.abs(ratio));
            } else {
                left = (screenWidth - viewWidth) / 2;
            }
        }


        onCardSwiping(viewHolder, ratio, direction, scale, left);
    }

    /**
     * @param moveLeft   根据比率不断变化
     */
    public abstract void onCardSwiping(final RecyclerView.ViewHolder viewHolder, float ratio, int direction, float scale, int moveLeft);
}
