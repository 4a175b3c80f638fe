/*
 * Header row of a certification item. It inflates include_header_certify_view into itself and
 * keeps references to the title, result text and arrow views. Owners set both texts from string
 * resources with initText and replace the result with setResultText. submit toggles editability by
 * disabling the whole header and hiding the arrow. tvCertifyTitleResult is public so owners can
 * read the chosen value back.
 */
package com.garmeto.ui.tab_five.certify.widget

import android.content.Context
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.garmeto.R

class CertifyHeaderView : ConstraintLayout{

    private lateinit var mContext: Context

    private var mRootView: ConstraintLayout? = null
    private lateinit var mHeaderConstraintSet: ConstraintSet
    private lateinit var mHeaderResetConstraintSet: ConstraintSet

    private var tvCertifyTitle: TextView? = null
    var tvCertifyTitleResult: TextView? = null
    private var ivArrow: ImageView? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context?){
        // A null context fails here, before mContext is set, because inflation and the later color
        // lookups in setResultText need it.
        if (context == null) throw NullPointerException()
        mContext = context
        val view = inflate(context, R.layout.include_header_certify_view, this) as ConstraintLayout
        view.apply {
            mRootView = findViewById(R.id.header_parent)
            tvCertifyTitle = findViewById(R.id.tv_certify_title)
            tvCertifyTitleResult = findViewById(R.id.tv_certify_title_result)
            ivArrow = findViewById(R.id.iv_arrow)
        }
        mHeaderConstraintSet = ConstraintSet()
        mHeaderResetConstraintSet = ConstraintSet()
        mHeaderConstraintSet.clone(mRootView)
        mHeaderResetConstraintSet.clone(mRootView)
    }

    fun initText(@StringRes titleRes: Int, @StringRes resultStr: Int){
        tvCertifyTitle?.setText(titleRes)
        tvCertifyTitleResult?.setText(resultStr)
    }

    fun setResultText(text: String){
        tvCertifyTitleResult?.apply {
            setText(text)
            // Example: an empty string is shown in the text_hint color, while any non-empty choice
            // is shown in text_title.
            setTextColor(ContextCompat.getColor(mContext, if (EmptyUtils.isNotEmpty(text)) R.color.text_title else R.color.text_hint))
        }
    }

    /**
     * ivArrow is dereferenced with !!, so the inflated layout must contain iv_arrow or both
     * branches throw.
     */
    fun submit(isSubmit: Boolean){
        if (isSubmit){
            setEnabled(false)
            ViewUtils.setViewVisible(false, ivArrow!!)
        }else{
            setEnabled(true)
            ViewUtils.setViewVisible(true, ivArrow!!)
        }
    }
}
