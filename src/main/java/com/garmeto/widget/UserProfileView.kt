/*
 * Shows two groups of profile tags as flex-style lists and holds a dynamic-count text view for the
 * host. The layout is inflated at construction. bindViewData then fills each list through a new
 * FlexBoxManager with its own background color.
 */
package com.garmeto.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.TextView

import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.utils.FlexBoxManager

/**
 * 用户基本信息,标签 Ui
 */

class UserProfileView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var rvProfileFirst: RecyclerView ? = null
    private var rvProfileNext: RecyclerView ? = null
    private var tvDynamicNum: TextView ? = null
    private lateinit var mContext: Context
    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        // A null context passed to the constructor fails here.
        mContext = context!!
        val rootView = inflate(context, R.layout.include_person_detail_profile, this)

        rvProfileFirst = rootView.findViewById(R.id.rv_profile_first)
        rvProfileNext = rootView.findViewById(R.id.rv_profile_next)

        tvDynamicNum = rootView.findViewById(R.id.tv_dynamic_num)
    }

    /**
     * Each list is made visible and filled only when it is non-empty; an empty list leaves its
     * view untouched, so its earlier visibility and contents stay.
     */
    fun bindViewData(data: List<String> ,detail: List<String>) {
        if (EmptyUtils.isNotEmpty(data)) {
            ViewUtils.setViewVisible(true, rvProfileFirst)
            FlexBoxManager(mContext, rvProfileFirst!!)
                    .setRecyclerView(R.color.flex_F0ECFD, data)
        }

        if (EmptyUtils.isNotEmpty(detail)) {
            ViewUtils.setViewVisible(true, rvProfileNext)
            FlexBoxManager(mContext, rvProfileNext!!)
                    .setRecyclerView(R.color.flex_FFF0F3, detail)
        }
    }

    /**
     * Hands the dynamic-count text view to the host; this class never writes its text.
     */
    val dynamicView get() = tvDynamicNum
}
