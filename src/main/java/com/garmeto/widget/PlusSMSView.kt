/*
 * Inflates the include_mine_vip_fun layout into this view during construction and adds no
 * behaviour of its own.
 */
package com.garmeto.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

import com.garmeto.R

class PlusSMSView:ConstraintLayout{

    private var mContext:Context? = null
    constructor(context: Context?):this(context,null){

    }

    constructor(context: Context?, attrs: AttributeSet?):this(context,attrs,0){
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context?) {
        // A null context throws here, so the view can only be built with a real context.
        if(context == null){
            throw KotlinNullPointerException()
        }
        this.mContext = context
        ConstraintLayout.inflate(context,R.layout.include_mine_vip_fun,this)
    }


}
