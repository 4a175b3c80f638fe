/*
 * Inflates a permission card into this view and keeps references to its image, two text views and
 * button. bindViewData stores the hosting fragment and fills in both texts. A tap on the button
 * starts a PlusPayFragment through that stored fragment, so taps before bindViewData do nothing.
 */
package com.garmeto.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView

import com.common.base.BaseViewFragment
import com.common.widget.SelectableRoundedImageView
import com.garmeto.R
import com.garmeto.ui.tab_five.mine.PlusPayFragment

class PlusPermissionView:ConstraintLayout{
    private var mContext:Context? = null
    private var ivBackground: SelectableRoundedImageView? = null
    private var tvName: TextView? = null
    private var tvInformation: TextView? = null
    var btnOpenPlus: Button? = null

    private var mFragment:BaseViewFragment? = null
    constructor(context: Context?):this(context,null){

    }

    constructor(context: Context?, attrs: AttributeSet?):this(context,attrs,0){
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context?) {
        if(context == null){
            throw KotlinNullPointerException()
        }
        this.mContext = context
        val view = ConstraintLayout.inflate(context,R.layout.include_view_plus_permission,this)
        ivBackground= view.findViewById(R.id.iv_background)
        // These two ids come from com.project.jshl.R and the rest from com.garmeto.R. A lookup
        // returns null if its id is absent from the inflated layout, and the ?. calls then skip
        // it.
        tvName = view.findViewById(com.project.jshl.R.id.tv_name)
        tvInformation = view.findViewById(com.project.jshl.R.id.tv_information)
        btnOpenPlus = view.findViewById(R.id.btn_plus)


        // mFragment is read when the tap happens, so a later bindViewData call changes the target.
        btnOpenPlus?.setOnClickListener {
            mFragment?.start(PlusPayFragment())
        }
    }

    /**
     * A null title or subtitle shows empty text, because TextView treats null as empty.
     */
    fun bindViewData(fragment: BaseViewFragment,title:String?,titleSub:String?){
        this.mFragment = fragment
        tvName?.text = title
        tvInformation?.text = titleSub
    }
}
