/*
 * Renders each CertifyListData row of the certification list. typeIndex picks the icon, title and
 * background colour from the StatusBean enums. statusIndex picks the result text and a colour,
 * visibility and size scheme for the sub-result line. The background view gets a fresh
 * GradientDrawable with only its left corners rounded.
 */
package com.garmeto.ui.tab_five.certify

import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.garmeto.R
import com.garmeto.http.entity.CertifyListData
import com.garmeto.manager.StatusBean

class CertifyItemAdapter(layoutResId: Int) : BaseQuickAdapter<CertifyListData, BaseViewHolder>(layoutResId) {

    /**
     * The corner radius in pixels is computed once per adapter from 2dp and reused for every row.
     */
    private val radius = ViewUtils.dp2px(2f)

    override fun convert(helper: BaseViewHolder?, item: CertifyListData?) {
        helper?.let {
            item?.let {
                val tvResultSub = helper.getView<TextView>(R.id.tv_result_sub)
                val tvResult = helper.getView<TextView>(R.id.tv_result)
                // typeIndex is used directly as an index into CertifyListType, CertifyListTypeString
                // and CertifyListTypeBg. A value outside 0 until values().size throws
                // ArrayIndexOutOfBoundsException.
                helper.setImageResource(R.id.iv_icon, StatusBean.CertifyListType.values()[item.typeIndex].icon)
                        .setText(R.id.tv_title, StatusBean.CertifyListTypeString.values()[item.typeIndex].str)
                        .setText(R.id.tv_title_sub, StringUtils.nullToStr(item.left))
                        .setGone(R.id.tv_title_sub, EmptyUtils.isNotEmpty(item.left))
                // statusIndex indexes CertifyListStatusString the same way and must stay in range.
                tvResult.text = StatusBean.CertifyListStatusString.values()[item.statusIndex].str
                // The right text is set and shown or hidden by its emptiness, then the when below
                // can override that. Statuses 0, 1 and any other value hide it even when it has
                // text; 2, 3 and 4 show it even when it is empty.
                tvResultSub.text = StringUtils.nullToStr(item.right)
                ViewUtils.setViewVisible(EmptyUtils.isNotEmpty(item.right), tvResultSub)
                // Every branch sets tvResult's colour because rows are recycled. Without this, a
                // row would keep the colour of the row that used the holder before it.
                when (item.statusIndex) {
                    0 -> {
                        tvResult.setTextColor(ContextCompat.getColor(mContext, R.color.red))
                        ViewUtils.setViewVisible(false, tvResultSub)
                    }
                    1 -> {
                        tvResult.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint))
                        ViewUtils.setViewVisible(false, tvResultSub)
                    }
                    // Example: statusIndex 2 gives a text_title result with a 12sp text_hint
                    // sub-line, while 3 or 4 gives a red result with a red 16sp sub-line.
                    2 -> {
                        tvResult.setTextColor(ContextCompat.getColor(mContext, R.color.text_title))
                        tvResultSub.setTextColor(ContextCompat.getColor(mContext, R.color.text_hint))
                        ViewUtils.setViewVisible(true, tvResultSub)
                        // Size and colour are set in each branch that shows the sub-line, so a
                        // recycled holder does not keep the 16sp or red of an earlier row.
                        tvResultSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    }
                    3, 4 -> {
                        tvResult.setTextColor(ContextCompat.getColor(mContext, R.color.red))
                        tvResultSub.setTextColor(ContextCompat.getColor(mContext, R.color.red))
                        ViewUtils.setViewVisible(true, tvResultSub)
                        tvResultSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    }
                    else -> {
                        tvResult.setTextColor(ContextCompat.getColor(mContext, R.color.red))
                        ViewUtils.setViewVisible(false, tvResultSub)

                    }
                }

                // The same typeIndex range rule as the lookups above applies to CertifyListTypeBg.
                val color = StatusBean.CertifyListTypeBg.values()[item.typeIndex].background
                val drawable = GradientDrawable()
                // GradientDrawable takes x/y radius pairs for top-left, top-right, bottom-right
                // and bottom-left, so only the two left corners are rounded.
                drawable.setCornerRadii(floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius))
                drawable.setColor(ContextCompat.getColor(mContext, color))
                helper.getView<View>(R.id.background).background = drawable


            }
        }
    }
}
