/*
 * Shows a horizontal row of certification icons, one ImageView per StatusBean.CertifyType, each
 * drawing the type's icon resource and using the type's type value as its view id. The constructor
 * runs init before any addIcon call; init sets the horizontal orientation and makes the row fill
 * its parent. addIcon can take an optional parentView and skips any type whose id is already among
 * that view's children.
 */
package com.garmeto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.garmeto.manager.StatusBean

class CertifyTypesView : LinearLayout {
    private var mContext: Context? = null

    private fun init(context: Context) {
        this.mContext = context
        this.orientation = HORIZONTAL
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        this.layoutParams = layoutParams
    }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init(context!!)
    }

    /**
     * Icons are 20dp square with a 4dp left gap, so at density 2.0 they are 40px wide with an 8px
     * margin after toInt truncation. The duplicate check reads parentView's children, not this
     * view's, and with no parentView the icon is always added.
     */
    fun addIcon(type: StatusBean.CertifyType, parentView: LinearLayout? = null) {
        //这里 先判断下是否已经添加过
        if (checkIsContain(type, parentView)) return
        val mIcon = ImageView(mContext)
        mIcon.id = type.type
        val iconWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
        val layoutParams = LinearLayout.LayoutParams(iconWidth, iconWidth)
        layoutParams.leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()

        mIcon.setImageResource(type.icon)
        mIcon.layoutParams = layoutParams

        this.addView(mIcon)
    }

    //检查是否已经添加到父容器
    private fun checkIsContain(type: StatusBean.CertifyType, parentView: LinearLayout?): Boolean {
        if (parentView == null) return false
        for (child in (0 until parentView.childCount).map { parentView.getChildAt(it) }) {
            if (child.id == type.type) return true
        }
        return false
    }
}
