/*
 * ImageView that clips its drawing to a rounded rectangle with a separate radius for each corner.
 * setCornerRadiiDP converts each dp value to pixels in the x,y pairs Path expects and redraws, and
 * onDraw clips only when some radius is positive.
 */
package com.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.common.utils.ViewUtils

/**
 * 四个角可分别设置圆角的ImageView
 */
class SelectableRoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Eight pixel values: the x and y radius of each corner, in the order the setter takes them.
     */
    private val radii = FloatArray(8)
    private val path = Path()
    private val rect = RectF()

    /**
     * 左上、右上、右下、左下的圆角，单位dp
     */
    fun setCornerRadiiDP(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float) {
        floatArrayOf(leftTop, rightTop, rightBottom, leftBottom).forEachIndexed { i, dp ->
            radii[i * 2] = ViewUtils.dp2px(dp)
            radii[i * 2 + 1] = ViewUtils.dp2px(dp)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (radii.any { it > 0f }) {
            // The rect covers the whole view, so padding is not excluded from the clip.
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            path.reset()
            path.addRoundRect(rect, radii, Path.Direction.CW)
            // Clipping before super.onDraw makes the image draw only inside the path.
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }
}
