// Stand-in for the IM wrapper module (com.leo.netease): a chat picture drawn inside a rounded bubble.
package com.leo.netease.widget.massagebubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BubbleImageView extends ImageView {
    private final Path bubble = new Path();

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 8 * getResources().getDisplayMetrics().density;
        bubble.reset();
        bubble.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(bubble);
        super.onDraw(canvas);
        canvas.restore();
    }
}
