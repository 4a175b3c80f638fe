/*
 * Inflates a layout with a container and a text label, then, in bindViewData, shows a title with a
 * 22dp icon above it on a background with 4dp rounded corners in the given color. initView caches
 * the views, the context and both pixel sizes, so bindViewData can be called any time after
 * construction.
 */
package com.garmeto.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView
import com.common.utils.ViewUtils
import com.garmeto.R

/**
 *<p>自定义布局</p>
 */
class CertifyLogoView : ConstraintLayout {

    private var itemParent: ConstraintLayout? = null
    private var tvName: TextView? = null
    /**
     * Icon width and height in pixels, from 22dp. bindViewData uses it for the drawable bounds.
     */
    private var mDrawableSize = 0
    private var mRadiusSize = 0f
    /**
     * Set in initView. bindViewData resolves the icon and the color through it.
     */
    private lateinit var mContext: Context

    constructor(context: Context?):this(context, null)

    constructor(context: Context?, attrs: AttributeSet? ) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context?) {
        if (context == null)
            // A null context is rejected before inflation, because mContext is non-null and
            // inflate needs a context.
            throw NullPointerException()
        mContext = context
        val view = inflate(context, R.layout.view_certify_logo, this)
        itemParent = view.findViewById(R.id.item_parent)
        tvName = view.findViewById(com.project.jshl.R.id.tv_name)
        mDrawableSize = ViewUtils.dp2px(22f).toInt()
        mRadiusSize = ViewUtils.dp2px(4f)
    }

    fun bindViewData(title: String, @DrawableRes resInt: Int, backColor: Int){
        tvName?.text = title
        val drawable = ContextCompat.getDrawable(mContext, resInt)
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to
        // the 22dp square first.
        drawable?.setBounds(0, 0, mDrawableSize, mDrawableSize)
        tvName?.setCompoundDrawables(null, drawable, null, null)
        val backDrawable = GradientDrawable()
        // The eight values are x/y radius pairs for the four corners, all equal to 4dp.
        backDrawable.cornerRadii = floatArrayOf(mRadiusSize, mRadiusSize, mRadiusSize, mRadiusSize, mRadiusSize, mRadiusSize, mRadiusSize, mRadiusSize)
        // backColor is a color resource id, not a color value, because it is resolved through
        // getColor.
        backDrawable.setColor(ContextCompat.getColor(mContext, backColor))
        itemParent?.background = backDrawable
    }
}
