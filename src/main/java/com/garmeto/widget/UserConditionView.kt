/*
 * Shows the wanted partner conditions in one of two ways. A non-empty list is shown as flex-box
 * tags in a RecyclerView, and otherwise a plain text is shown. Both children are found once at
 * construction, and bindViewData picks which one is visible.
 */
package com.garmeto.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.TextView
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.utils.FlexBoxManager

/**
 * Describe:个人主页和对象
 */

class UserConditionView : ConstraintLayout {
    private lateinit var mContext: Context

    private var rvCondition: RecyclerView? = null
    private var tv_condition_content: TextView? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // A null context throws here, so mContext is always set when bindViewData builds the
        // FlexBoxManager.
        context ?: throw NullPointerException()
        mContext = context
        val rootView = inflate(context, R.layout.include_person_detail_condition, this)
        rvCondition = rootView.findViewById<RecyclerView>(R.id.rv_condition)
        tv_condition_content = rootView.findViewById<TextView>(R.id.tv_condition_content)
    }

    /**
     * After every call exactly one of the two children is visible. A null or empty list shows
     * spouse_str, turned into text by nullToStr.
     */
    fun bindViewData(spouse: List<String>?, spouse_str: String?) {
        if (EmptyUtils.isEmpty(spouse)) {
            ViewUtils.setViewVisible(false, rvCondition)
            ViewUtils.setViewVisible(true, tv_condition_content)
            tv_condition_content?.text = StringUtils.nullToStr(spouse_str)
        } else {
            ViewUtils.setViewVisible(true, rvCondition)
            ViewUtils.setViewVisible(false, tv_condition_content)

            // A new FlexBoxManager is built on each call. The !! throws if the layout had no
            // rv_condition. For example, ["a","b"] becomes two tags colored flex_F0ECFD.
            val managerFirst = FlexBoxManager(mContext!!, rvCondition!!)
            spouse?.let {
                managerFirst.setRecyclerView(R.color.flex_F0ECFD, it)
            }
        }
    }

}
